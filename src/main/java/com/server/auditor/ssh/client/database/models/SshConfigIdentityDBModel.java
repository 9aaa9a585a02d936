/*
 * Maps one link between an SSH config and an identity to and from a database row. The cursor
 * constructor first lets SyncableModel read the sync columns, then reads the two ids. putColumns
 * supplies the two id columns, and toContentValues adds the sync columns after them.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the ssh_config_identity table: links an SSH config to an identity. */
public class SshConfigIdentityDBModel extends SyncableModel {

    private long sshConfigId;
    private long identityId;

    public SshConfigIdentityDBModel(long sshConfigId, long identityId) {
        this.sshConfigId = sshConfigId;
        this.identityId = identityId;
    }

    public SshConfigIdentityDBModel(Cursor cursor) {
        super(cursor);
        // getLong reads a missing or NULL column as 0, so an absent link reads as id 0.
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
