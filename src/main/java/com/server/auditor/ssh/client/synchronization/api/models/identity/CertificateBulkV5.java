package com.server.auditor.ssh.client.synchronization.api.models.identity;

import com.google.gson.annotations.SerializedName;

import encryption.EncryptedContent;

/** SSH certificate record of a bulk upload whose fields travel as one encrypted "content" string. */
public final class CertificateBulkV5 extends CertificateBulk {
    @SerializedName("content") @EncryptedContent public String content;

    public CertificateBulkV5(String content, Object sshKeyId, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(sshKeyId, localId, remoteId, updatedAt, isShared);
        this.content = content;
    }
}
