/*
 * Binds the base adapter to the telnet_config table; all reads and writes are inherited, and
 * fromCursor turns each row into a TelnetRemoteConfigDBModel.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;

/** The telnet_config table. */
public class TelnetConfigDBAdapter extends DbAdapterAbstract<TelnetRemoteConfigDBModel> {

    public TelnetConfigDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "telnet_config");
    }

    @Override
    protected TelnetRemoteConfigDBModel fromCursor(Cursor cursor) {
        return new TelnetRemoteConfigDBModel(cursor);
    }
}
