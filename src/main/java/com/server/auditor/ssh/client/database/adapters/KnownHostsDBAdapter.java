package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;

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
}
