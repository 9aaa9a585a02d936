package com.server.auditor.ssh.client.synchronization.api.models.telnet.config;

import com.google.gson.annotations.SerializedName;

import encryption.EncryptedContent;

/** Telnet config record of a bulk upload whose fields travel as one encrypted "content" string. */
public final class TelnetConfigBulkV5 extends TelnetConfigBulk {
    @SerializedName("content") @EncryptedContent public String content;

    public TelnetConfigBulkV5(String content, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
        this.content = content;
    }
}
