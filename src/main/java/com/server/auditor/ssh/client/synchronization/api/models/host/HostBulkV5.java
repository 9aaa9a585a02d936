package com.server.auditor.ssh.client.synchronization.api.models.host;

import com.google.gson.annotations.SerializedName;

import encryption.EncryptedContent;

/** Host record of a bulk upload whose fields travel as one encrypted "content" string. */
public final class HostBulkV5 extends HostBulk {
    @SerializedName("content") @EncryptedContent public String content;

    public HostBulkV5(String content, Object sshConfigId, Object telnetConfigId, Object groupId, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(sshConfigId, telnetConfigId, groupId, localId, remoteId, updatedAt, isShared);
        this.content = content;
    }
}
