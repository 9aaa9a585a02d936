package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import com.google.gson.annotations.SerializedName;

import encryption.EncryptedContent;

/** SSH config record of a bulk upload whose fields travel as one encrypted "content" string. */
public final class SshConfigBulkV5 extends SshConfigBulk {
    @SerializedName("content") @EncryptedContent public String content;

    public SshConfigBulkV5(String content, Object proxyId, Object startupSnippetId, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(proxyId, startupSnippetId, localId, remoteId, updatedAt, isShared);
        this.content = content;
    }
}
