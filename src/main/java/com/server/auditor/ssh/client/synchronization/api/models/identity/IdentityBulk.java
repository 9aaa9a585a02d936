package com.server.auditor.ssh.client.synchronization.api.models.identity;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** An identity record of a bulk upload; sshKeyId is "ssh_key_set/<local id>" or a remote id. */
public class IdentityBulk extends CommonBulkShareable {
    @SerializedName("ssh_key")
    private Object sshKeyId;

    public IdentityBulk(Object sshKeyId, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
        this.sshKeyId = sshKeyId;
    }

    public Object getSshKeyId() {
        return sshKeyId;
    }
}
