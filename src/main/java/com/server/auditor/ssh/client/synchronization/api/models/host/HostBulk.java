/*
 * Upload form of a host. It adds ssh_config, telnet_config and group links to the ids, time stamp
 * and shared flag from CommonBulkShareable. All values are fixed by the constructor and only read
 * afterwards.
 */
package com.server.auditor.ssh.client.synchronization.api.models.host;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** A host record of a bulk upload with its config and group links. */
public class HostBulk extends CommonBulkShareable {
    /**
     * The links are typed Object, so Gson writes the stored value by its runtime class; under
     * default settings a null link is omitted.
     */
    @SerializedName("ssh_config")
    private Object sshConfigId;
    @SerializedName("telnet_config")
    private Object telnetConfigId;
    @SerializedName("group")
    private Object groupId;

    /**
     * The three links come first and the inherited values follow, so arguments must be given in
     * exactly this order.
     */
    public HostBulk(Object sshConfigId, Object telnetConfigId, Object groupId, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
        this.sshConfigId = sshConfigId;
        this.telnetConfigId = telnetConfigId;
        this.groupId = groupId;
    }

    public Object getSshConfigId() {
        return sshConfigId;
    }

    public Object getTelnetConfigId() {
        return telnetConfigId;
    }

    public Object getGroupId() {
        return groupId;
    }
}
