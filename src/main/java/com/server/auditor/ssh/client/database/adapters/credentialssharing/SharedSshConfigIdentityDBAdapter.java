/*
 * Looks up shared config-identity links in two ways: by config id among rows that are not deleted,
 * or by identity id across every status.
 */
package com.server.auditor.ssh.client.database.adapters.credentialssharing;

import android.database.Cursor;

import java.util.List;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;

/** The shared_ssh_config_identity table. */
public class SharedSshConfigIdentityDBAdapter extends DbAdapterAbstract<SharedSshConfigIdentityDBModel> {

    public SharedSshConfigIdentityDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "shared_ssh_config_identity");
    }

    @Override
    protected SharedSshConfigIdentityDBModel fromCursor(Cursor cursor) {
        return new SharedSshConfigIdentityDBModel(cursor);
    }

    public SharedSshConfigIdentityDBModel findItemBySharedSshConfigId(long sshConfigId) {
        // Returns the first row for this config id that is not deleted, or null; links marked
        // deleted are skipped.
        return queryFirst("ssh_config_id=? AND " + NOT_DELETED, String.valueOf(sshConfigId));
    }

    /** Rows of this identity in any status. */
    public List<SharedSshConfigIdentityDBModel> listAllKindItemsByIdentityId(long identityId) {
        // With no status filter, rows marked deleted (status 2) come back too, so a caller that
        // wants only the links that are not deleted has to check each row's status itself.
        return query("identity_id=?", new String[]{String.valueOf(identityId)}, null);
    }
}
