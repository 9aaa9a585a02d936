package com.server.auditor.ssh.client.synchronization.api.models.ssh.key;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** An SSH key record of a bulk upload. */
public class SshKeyBulk extends CommonBulkShareable {
    public SshKeyBulk(Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
    }
}
