package com.server.auditor.ssh.client.synchronization.api.models.tag;

import com.google.gson.annotations.SerializedName;

import encryption.EncryptedContent;

/** Tag record of a bulk upload whose fields travel as one encrypted "content" string. */
public final class TagBulkV5 extends TagBulk {
    @SerializedName("content") @EncryptedContent public String content;

    public TagBulkV5(String content, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
        this.content = content;
    }
}
