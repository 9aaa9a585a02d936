/*
 * Maps one chain_hosts row to a model and back: the cursor constructor reads ssh_config_id and
 * chain_hosts, and putColumns writes the same two columns. Both methods must keep the same column
 * names for a row to round-trip.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the chain_hosts table: the jump hosts (comma-separated host ids) of an SSH config. */
public class ChainHostsDBModel extends SyncableModel {

    private Long sshConfigId;
    private String hostIds;

    public ChainHostsDBModel(Long sshConfigId, String hostIds) {
        this.sshConfigId = sshConfigId;
        this.hostIds = hostIds;
    }

    public ChainHostsDBModel(Cursor cursor) {
        super(cursor);
        sshConfigId = getNullableLong(cursor, "ssh_config_id");
        hostIds = getString(cursor, "chain_hosts");
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("ssh_config_id", sshConfigId);
        // hostIds is stored as one unparsed string; nothing here splits or checks the ids in it.
        values.put("chain_hosts", hostIds);
    }

    public Long getSshConfigId() {
        return sshConfigId;
    }

    public void setSshConfigId(Long sshConfigId) {
        this.sshConfigId = sshConfigId;
    }

    public String getHostIds() {
        return hostIds;
    }

    public void setHostIds(String hostIds) {
        this.hostIds = hostIds;
    }

}
