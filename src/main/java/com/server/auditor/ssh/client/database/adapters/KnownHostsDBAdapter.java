/*
 * Exposes the table's rows that are not deleted in two shapes: raw KnownHostsDBModel rows, and
 * KnownHost objects built one per row. Both go through getItemListWhichNotDeleted, so rows with
 * status 2 never appear.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;

import com.server.auditor.ssh.client.models.KnownHost;

import java.util.ArrayList;

import java.util.List;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;

/** The known_hosts table. */
public class KnownHostsDBAdapter extends DbAdapterAbstract<KnownHostsDBModel> {

    public KnownHostsDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "known_hosts");
    }

    @Override
    protected KnownHostsDBModel fromCursor(Cursor cursor) {
        return new KnownHostsDBModel(cursor);
    }

    public List<KnownHostsDBModel> getAllItems() {
        return getItemListWhichNotDeleted();
    }

    /**
     * The order is whatever the unsorted base query returns, and an empty table yields an empty
     * list, never null.
     */
    public List<KnownHost> getKnownHostsItems() {
        List<KnownHost> items = new ArrayList<>();
        for (KnownHostsDBModel model : getItemListWhichNotDeleted()) {
            items.add(new KnownHost(model));
        }
        return items;
    }
}
