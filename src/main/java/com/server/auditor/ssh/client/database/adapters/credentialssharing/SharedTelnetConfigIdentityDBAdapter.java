/*
 * Looks up shared telnet config-identity links in two ways: by telnet config id among rows that
 * are not deleted, or by identity id across every status.
 */
package com.server.auditor.ssh.client.database.adapters.credentialssharing;

import android.database.Cursor;

import java.util.List;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;

/** The shared_telnet_config_identity table. */
public class SharedTelnetConfigIdentityDBAdapter extends DbAdapterAbstract<SharedTelnetConfigIdentityDBModel> {

    public SharedTelnetConfigIdentityDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "shared_telnet_config_identity");
    }

    @Override
    protected SharedTelnetConfigIdentityDBModel fromCursor(Cursor cursor) {
        return new SharedTelnetConfigIdentityDBModel(cursor);
    }

    public SharedTelnetConfigIdentityDBModel findItemBySharedTelnetConfigId(long telnetConfigId) {
        // Returns the first row for this config id that is not deleted, or null when there is
        // none; links marked deleted are skipped.
        return queryFirst("telnet_config_id=? AND " + NOT_DELETED, String.valueOf(telnetConfigId));
    }

    /** Rows of this identity in any status. */
    public List<SharedTelnetConfigIdentityDBModel> listAllKindItemsByIdentityId(long identityId) {
        // With no status filter, rows marked deleted (status 2) are returned as well, so a caller
        // that needs only the links that are not deleted has to filter each row on its status.
        return query("identity_id=?", new String[]{String.valueOf(identityId)}, null);
    }
}
