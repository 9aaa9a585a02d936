package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;

import java.util.List;

/** The last_connection table: the connection history, newest first. */
public class LastConnectionDBAdapter extends DbAdapterAbstract<LastConnectionDbModel> {

    public LastConnectionDBAdapter(SQLiteOpenHelper helper) {
        this(helper, "last_connection");
    }

    protected LastConnectionDBAdapter(SQLiteOpenHelper helper, String table) {
        super(helper, table);
    }

    @Override
    protected LastConnectionDbModel fromCursor(Cursor cursor) {
        return new LastConnectionDbModel(cursor);
    }

    /** Every connection made that is not deleted, newest first. */
    public List<LastConnectionDbModel> getFullItemsList() {
        return query(NOT_DELETED, null, "created_at DESC, _id DESC");
    }

    /** Clears the whole history kept on this device. */
    public int deleteAllItems() {
        return helper.getWritableDatabase().delete(tableName, null, null);
    }
}
