/*
 * Upload form of a group. The ids, time stamp and shared flag come from CommonBulkShareable, and
 * this class adds the ssh_config, telnet_config and parent_group links plus a sharing_mode string.
 * All values are set once in the constructor and are only read afterwards.
 */
package com.server.auditor.ssh.client.synchronization.api.models.group;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** A group record of a bulk upload with its config and parent-group links. */
public class GroupBulk extends CommonBulkShareable {
    /**
     * The links are typed Object, so Gson writes whatever value the caller stored, string or
     * number, by its runtime class; under Gson's default settings a null link is left out of the
     * JSON.
     */
    @SerializedName("ssh_config")
    private Object sshConfigId;
    @SerializedName("telnet_config")
    private Object telnetConfigId;
    @SerializedName("parent_group")
    private Object parentGroupId;
    @SerializedName("sharing_mode")
    private String sharingMode;

    /**
     * The parameter order puts the three links first and sharingMode last, with the inherited
     * values in between. Callers must match this order position by position, because several
     * neighbouring parameters share the type Object.
     */
    public GroupBulk(Object sshConfigId, Object telnetConfigId, Object parentGroupId, Long localId, long remoteId, String updatedAt, boolean isShared, String sharingMode) {
        super(localId, remoteId, updatedAt, isShared);
        this.sshConfigId = sshConfigId;
        this.telnetConfigId = telnetConfigId;
        this.parentGroupId = parentGroupId;
        this.sharingMode = sharingMode;
    }

    public Object getSshConfigId() {
        return sshConfigId;
    }

    public Object getTelnetConfigId() {
        return telnetConfigId;
    }

    public Object getParentGroupId() {
        return parentGroupId;
    }

    public String getSharingMode() {
        return sharingMode;
    }
}
