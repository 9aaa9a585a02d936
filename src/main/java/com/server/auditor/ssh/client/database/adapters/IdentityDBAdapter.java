/*
 * Adds counting and a duplicate-title check to the base adapter. Both filter on is_visible=1
 * together with the not-deleted status, so hidden or deleted identities never count or clash.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.IdentityDBModel;

/** The identity table. */
public class IdentityDBAdapter extends DbAdapterAbstract<IdentityDBModel> {

    public IdentityDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "identity");
    }

    @Override
    protected IdentityDBModel fromCursor(Cursor cursor) {
        return new IdentityDBModel(cursor);
    }

    /**
     * Counts through getItemCount, which fetches only the _id column and returns the cursor's row
     * count.
     */
    public int getVisibleItemsCountWhichNotDeleted() {
        return getItemCount("is_visible=1 AND " + NOT_DELETED);
    }

    /** Another visible identity that is not deleted already has this title. */
    @Override
    public boolean checkOnRepeatInNotDeletedItems(IdentityDBModel item) {
        // Skipping rows with the item's own local id keeps an identity that is being edited from
        // matching itself.
        for (IdentityDBModel other : query("title=? AND is_visible=1 AND " + NOT_DELETED, new String[]{String.valueOf(item.getTitle())}, null)) {
            if (other.getIdInDatabase() != item.getIdInDatabase()) {
                return true;
            }
        }
        return false;
    }
}
