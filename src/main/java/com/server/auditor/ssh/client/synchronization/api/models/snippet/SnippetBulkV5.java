/*
 * Carries one snippet for bulk sync as a single @EncryptedContent string in place of label, script
 * and auto_close. The ids, update time, shared flag and package reference are held by SnippetBulk.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import encryption.EncryptedContent;

public final class SnippetBulkV5 extends SnippetBulk {
 @SerializedName("content") @EncryptedContent public String content;

 public SnippetBulkV5(String content, Long localId, long remoteId, String updatedAt, boolean isShared, Object packageId) {
        super(localId, remoteId, updatedAt, isShared, packageId);
        this.content = content;
    }

    // Uses the default value for every parameter whose bit is set in mask.
 public SnippetBulkV5(String content, Long localId, long remoteId, String updatedAt, boolean isShared, Object packageId, int mask, DefaultConstructorMarker marker) {
        // localId (bit 2) and packageId (bit 32) are never tested and pass through. For example,
        // mask 28 (4 + 8 + 16) keeps content but resets remoteId to 0L, updatedAt to the shared
        // default and isShared to false.
        this((mask & 1) != 0 ? null : content,
                localId,
                (mask & 4) != 0 ? 0L : remoteId,
                (mask & 8) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt,
                (mask & 16) != 0 ? false : isShared,
                packageId);
    }
}
