package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** A proxy record of a bulk upload; identityId is "identity_set/<local id>" or a remote id. */
public class ProxyBulk extends CommonBulkShareable {
    @SerializedName("identity")
    private Object identityId;

    public ProxyBulk(Long localId, long remoteId, Object identityId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
        this.identityId = identityId;
    }

    public Object getIdentityId() {
        return identityId;
    }
}
