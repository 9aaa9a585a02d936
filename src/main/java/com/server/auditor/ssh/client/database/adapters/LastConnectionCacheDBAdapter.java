/*
 * Reuses the history adapter's row mapping and newest-first query on a second table, and adds
 * lookup and removal by server id.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;

/** The last_connection_cache table: history rows as the server last sent them. */
public class LastConnectionCacheDBAdapter extends LastConnectionDBAdapter {

    public LastConnectionCacheDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "last_connection_cache");
    }

    public LastConnectionDbModel getItemByRemoteId(long remoteId) {
        // Matches rows in any status, deleted ones included, and returns the first matching row,
        // or null when no row has this server id.
        return queryFirst("id_on_server=?", String.valueOf(remoteId));
    }

    public int removeItemByRemoteId(long remoteId) {
        return helper.getWritableDatabase().delete(tableName, "id_on_server=?", new String[]{String.valueOf(remoteId)});
    }
}
