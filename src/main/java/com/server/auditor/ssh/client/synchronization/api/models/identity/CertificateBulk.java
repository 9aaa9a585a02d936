/*
 * Upload form of an SSH certificate. It adds an ssh_key link to the ids, time stamp and shared
 * flag from CommonBulkShareable.
 */
package com.server.auditor.ssh.client.synchronization.api.models.identity;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** An SSH certificate record of a bulk upload, linked to its key. */
public class CertificateBulk extends CommonBulkShareable {
    /**
     * Typed Object, so Gson writes whatever value the caller stored here by its runtime class.
     */
    @SerializedName("ssh_key")
    private Object sshKeyId;

    public CertificateBulk(Object sshKeyId, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
        this.sshKeyId = sshKeyId;
    }

    public Object getSshKeyId() {
        return sshKeyId;
    }
}
