package com.server.auditor.ssh.client.synchronization.api.models.group;

import com.google.gson.annotations.SerializedName;

import encryption.EncryptedContent;

/** Group record of a bulk upload whose fields travel as one encrypted "content" string. */
public final class GroupBulkV5 extends GroupBulk {
    @SerializedName("content") @EncryptedContent public String content;

    public GroupBulkV5(String content, Object sshConfigId, Object telnetConfigId, Object parentGroupId, Long localId, long remoteId, String updatedAt, boolean isShared, String sharingMode) {
        super(sshConfigId, telnetConfigId, parentGroupId, localId, remoteId, updatedAt, isShared, sharingMode);
        this.content = content;
    }
}
