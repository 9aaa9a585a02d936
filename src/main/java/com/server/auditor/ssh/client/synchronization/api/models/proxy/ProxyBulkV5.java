/*
 * Carries one proxy record for bulk sync as a single content string marked @EncryptedContent, in
 * place of separate type, hostname and port keys. The ids, update time and shared flag are held by
 * ProxyBulk.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import encryption.EncryptedContent;

public final class ProxyBulkV5 extends ProxyBulk {
 @SerializedName("content") @EncryptedContent public String content;

 public ProxyBulkV5(String content, Object identityId, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, identityId, updatedAt, isShared);
        this.content = content;
    }

    // Uses the default value for every parameter whose bit is set in mask.
 public ProxyBulkV5(String content, Object identityId, Long localId, long remoteId, String updatedAt, boolean isShared, int mask, DefaultConstructorMarker marker) {
        // Bit 4, the localId slot, is never tested, so localId is passed on as given. For example,
        // mask 24 (8 + 16) resets remoteId to 0L and updatedAt to the shared default.
        this((mask & 1) != 0 ? null : content,
                (mask & 2) != 0 ? null : identityId,
                localId,
                (mask & 8) != 0 ? 0L : remoteId,
                (mask & 16) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt,
                (mask & 32) != 0 ? false : isShared);
    }
}
