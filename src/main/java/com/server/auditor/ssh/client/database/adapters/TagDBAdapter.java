/*
 * Adds two reads to the base adapter: a lookup by label, and a query for tags in the delete-failed
 * status. Rows are turned into TagDBModel objects.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;

import java.util.List;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.TagDBModel;

/** The tag table. */
public class TagDBAdapter extends DbAdapterAbstract<TagDBModel> {

    public TagDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "tag");
    }

    @Override
    protected TagDBModel fromCursor(Cursor cursor) {
        return new TagDBModel(cursor);
    }

    public TagDBModel getDBItemByLabel(String label) {
        // The label is matched against the title column, among tags that are not deleted only; no
        // match returns null.
        return queryFirst("title=? AND " + NOT_DELETED, label);
    }

    /** Tags whose delete failed on the server (status 3); the importer restores them. */
    public List<TagDBModel> getItemListDeleteFailed() {
        return query("status=?", new String[]{String.valueOf(TagDBModel.STATUS_DELETE_FAILED)}, null);
    }
}
