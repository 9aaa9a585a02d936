package com.server.auditor.ssh.client.synchronization.api.models.identity;

import com.google.gson.annotations.SerializedName;

import encryption.EncryptedContent;

/** Identity record of a bulk upload whose fields travel as one encrypted "content" string. */
public final class IdentityBulkV5 extends IdentityBulk {
    @SerializedName("content") @EncryptedContent public String content;

    public IdentityBulkV5(String content, Object sshKeyId, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(sshKeyId, localId, remoteId, updatedAt, isShared);
        this.content = content;
    }
}
