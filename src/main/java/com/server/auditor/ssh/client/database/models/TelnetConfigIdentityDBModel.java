/*
 * Maps one link between a Telnet config and an identity to and from a row, in the same shape as
 * the SSH config link. The cursor constructor lets SyncableModel read the sync columns before the
 * two ids, and putColumns hands both ids to toContentValues.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the telnet_config_identity table: links a Telnet config to an identity. */
public class TelnetConfigIdentityDBModel extends SyncableModel {

    private long telnetConfigId;
    private long identityId;

    public TelnetConfigIdentityDBModel(long telnetConfigId, long identityId) {
        this.telnetConfigId = telnetConfigId;
        this.identityId = identityId;
    }

    public TelnetConfigIdentityDBModel(Cursor cursor) {
        super(cursor);
        // getLong turns a missing or NULL column into 0, so an absent link reads as id 0.
        telnetConfigId = getLong(cursor, "telnet_config_id");
        identityId = getLong(cursor, "identity_id");
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("telnet_config_id", telnetConfigId);
        values.put("identity_id", identityId);
    }

    public long getTelnetConfigId() {
        return telnetConfigId;
    }

    public void setTelnetConfigId(long telnetConfigId) {
        this.telnetConfigId = telnetConfigId;
    }

    public long getIdentityId() {
        return identityId;
    }

    public void setIdentityId(long identityId) {
        this.identityId = identityId;
    }

}
