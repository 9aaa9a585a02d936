/*
 * Links SSH configs to identities. One lookup finds the link of a config, and the other lists
 * every link that uses an identity; both skip rows with status 2.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;

import java.util.List;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;

/** The ssh_config_identity table. */
public class SshConfigIdentityDBAdapter extends DbAdapterAbstract<SshConfigIdentityDBModel> {

    public SshConfigIdentityDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "ssh_config_identity");
    }

    @Override
    protected SshConfigIdentityDBModel fromCursor(Cursor cursor) {
        return new SshConfigIdentityDBModel(cursor);
    }

    public SshConfigIdentityDBModel findItemBySshConfigId(long sshConfigId) {
        // Only the first matching row is returned, so if a config has several links that are not
        // deleted, the rest are ignored; a config with no link gives null.
        return queryFirst("ssh_config_id=? AND " + NOT_DELETED, String.valueOf(sshConfigId));
    }

    public List<SshConfigIdentityDBModel> listItemsByIdentityId(long identityId) {
        return query("identity_id=? AND " + NOT_DELETED, new String[]{String.valueOf(identityId)}, null);
    }
}
