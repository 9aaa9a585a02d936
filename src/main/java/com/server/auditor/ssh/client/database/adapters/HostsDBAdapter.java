package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.Host;

import java.util.List;

import app.data.HostRepository;

/** The hosts table. */
public class HostsDBAdapter extends DbAdapterAbstract<HostDBModel> {

    public HostsDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "hosts");
    }

    @Override
    protected HostDBModel fromCursor(Cursor cursor) {
        return new HostDBModel(cursor);
    }

    /** Every host that is not deleted, with its settings, as the lists show them. */
    public List<Host> getItemsForBaseAdapter() {
        return new HostRepository(helper).getHosts();
    }

    /** The hosts that are not deleted and sit directly in the given group. */
    public List<HostDBModel> getItemsListByGroupId(long groupId) {
        return query("group_id=? AND " + NOT_DELETED, new String[]{String.valueOf(groupId)}, null);
    }

    public int getItemsCountWhichNotDeleted(long groupId) {
        return getItemsListByGroupId(groupId).size();
    }
}
