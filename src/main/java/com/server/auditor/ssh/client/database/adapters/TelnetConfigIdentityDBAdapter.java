/*
 * Links telnet configs to identities in the same way as the SSH adapter: one link per config id,
 * or every link for an identity id, with rows of status 2 excluded from both.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;

import java.util.List;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;

/** The telnet_config_identity table. */
public class TelnetConfigIdentityDBAdapter extends DbAdapterAbstract<TelnetConfigIdentityDBModel> {

    public TelnetConfigIdentityDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "telnet_config_identity");
    }

    @Override
    protected TelnetConfigIdentityDBModel fromCursor(Cursor cursor) {
        return new TelnetConfigIdentityDBModel(cursor);
    }

    public TelnetConfigIdentityDBModel findItemByTelnetConfigId(long telnetConfigId) {
        // Returns only the first matching row, or null when the config has no link that is not
        // deleted.
        return queryFirst("telnet_config_id=? AND " + NOT_DELETED, String.valueOf(telnetConfigId));
    }

    public List<TelnetConfigIdentityDBModel> listItemsByIdentityId(long identityId) {
        return query("identity_id=? AND " + NOT_DELETED, new String[]{String.valueOf(identityId)}, null);
    }
}
