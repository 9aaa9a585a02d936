/*
 * Maps one team-shared identity link of an SSH config to and from a row of its own table. It has
 * the same two columns as the personal link, ssh_config_id and identity_id. The cursor constructor
 * reads them after the sync columns, and putColumns writes them for toContentValues.
 */
package com.server.auditor.ssh.client.database.models.credentialssharing;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.SyncableModel;

/** A row of the shared_ssh_config_identity table: the identity shared with a team for an SSH config. */
public class SharedSshConfigIdentityDBModel extends SyncableModel {

    private long sshConfigId;
    private long identityId;

    public SharedSshConfigIdentityDBModel(long sshConfigId, long identityId) {
        this.sshConfigId = sshConfigId;
        this.identityId = identityId;
    }

    public SharedSshConfigIdentityDBModel(Cursor cursor) {
        super(cursor);
        // A missing or NULL id column reads as 0 through getLong.
        sshConfigId = getLong(cursor, "ssh_config_id");
        identityId = getLong(cursor, "identity_id");
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("ssh_config_id", sshConfigId);
        values.put("identity_id", identityId);
    }

    public long getSshConfigId() {
        return sshConfigId;
    }

    public void setSshConfigId(long sshConfigId) {
        this.sshConfigId = sshConfigId;
    }

    public long getIdentityId() {
        return identityId;
    }

    public void setIdentityId(long identityId) {
        this.identityId = identityId;
    }

}
