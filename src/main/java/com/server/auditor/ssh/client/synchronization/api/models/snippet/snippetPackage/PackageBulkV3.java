/*
 * Carries one snippet package for bulk sync, with its label as a separate @EncryptedField key. The
 * ids, update time and shared flag are held by PackageBulk. The masked constructor resolves its
 * defaults before delegating to the full constructor.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import encryption.EncryptedField;

public final class PackageBulkV3 extends PackageBulk {
 @SerializedName("label") @EncryptedField public String label;

 public PackageBulkV3(String label, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
        this.label = label;
    }

    // Uses the default value for every parameter whose bit is set in mask.
 public PackageBulkV3(String label, Long localId, long remoteId, String updatedAt, boolean isShared, int mask, DefaultConstructorMarker marker) {
        // localId (bit 2) is never tested and passes through. For example, mask 1 sets only label
        // to null.
        this((mask & 1) != 0 ? null : label,
                localId,
                (mask & 4) != 0 ? 0L : remoteId,
                (mask & 8) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt,
                (mask & 16) != 0 ? false : isShared);
    }
}
