/*
 * Carries one snippet package for bulk sync as a single @EncryptedContent string in place of a
 * label. The ids, update time and shared flag are held by PackageBulk.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import encryption.EncryptedContent;

public final class PackageBulkV5 extends PackageBulk {
 @SerializedName("content") @EncryptedContent public String content;

 public PackageBulkV5(String content, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
        this.content = content;
    }

    // Uses the default value for every parameter whose bit is set in mask.
 public PackageBulkV5(String content, Long localId, long remoteId, String updatedAt, boolean isShared, int mask, DefaultConstructorMarker marker) {
        // Uses the same bit layout as PackageBulkV3, with content in the first slot. localId is
        // never tested, and mask 16 only forces isShared to false.
        this((mask & 1) != 0 ? null : content,
                localId,
                (mask & 4) != 0 ? 0L : remoteId,
                (mask & 8) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt,
                (mask & 16) != 0 ? false : isShared);
    }
}
