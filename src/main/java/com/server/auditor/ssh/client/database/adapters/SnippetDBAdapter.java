/*
 * Looks up snippets by package or by label, and builds list items from every snippet that is not
 * deleted. Each query adds the status!=2 filter, so deleted rows stay hidden.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;

import java.util.List;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.ArrayList;

/** The snippet table. */
public class SnippetDBAdapter extends DbAdapterAbstract<SnippetDBModel> {

    public SnippetDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "snippet");
    }

    @Override
    protected SnippetDBModel fromCursor(Cursor cursor) {
        return new SnippetDBModel(cursor);
    }

    /**
     * A package with no snippets gives an empty list, and rows come in unspecified order because
     * no orderBy is passed.
     */
    public List<SnippetDBModel> getSnippetModelsByPackageId(long packageId) {
        return query("package_id=? AND " + NOT_DELETED, new String[]{String.valueOf(packageId)}, null);
    }

    /**
     * When several snippets that are not deleted share a label, the first row returned wins; when
     * none matches, the result is null.
     */
    public SnippetDBModel getDBItemByLabel(String label) {
        return queryFirst("label=? AND " + NOT_DELETED, label);
    }

    /** The snippets that are not deleted, as the snippets list shows them. */
    public List<SnippetItem> getAllSnippetItems() {
        List<SnippetItem> items = new ArrayList<>();
        for (SnippetDBModel model : getItemListWhichNotDeleted()) {
            items.add(new SnippetItem(model));
        }
        return items;
    }
}
