/*
 * Carries one snippet for bulk sync, with label and script as separate @EncryptedField keys plus
 * the auto_close flag. The ids, update time, shared flag and package reference go up to
 * SnippetBulk. The masked constructor resolves its defaults, then delegates to the full
 * constructor.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import encryption.EncryptedField;

public final class SnippetBulkV3 extends SnippetBulk {
 @SerializedName("label") @EncryptedField public String label;
 @SerializedName("script") @EncryptedField public String script;
 @SerializedName("auto_close") public Boolean autoClose;

 public SnippetBulkV3(String label, String script, Boolean autoClose, Long localId, long remoteId, String updatedAt, boolean isShared, Object packageId) {
        super(localId, remoteId, updatedAt, isShared, packageId);
        this.label = label;
        this.script = script;
        this.autoClose = autoClose;
    }

    // Uses the default value for every parameter whose bit is set in mask.
 public SnippetBulkV3(String label, String script, Boolean autoClose, Long localId, long remoteId, String updatedAt, boolean isShared, Object packageId, int mask, DefaultConstructorMarker marker) {
        // Bits 8 (localId) and 128 (packageId) are never tested, so those two arguments pass
        // through unchanged. For example, mask 7 (1 + 2 + 4) sets label, script and autoClose to
        // null.
        this((mask & 1) != 0 ? null : label,
                (mask & 2) != 0 ? null : script,
                (mask & 4) != 0 ? null : autoClose,
                localId,
                (mask & 16) != 0 ? 0L : remoteId,
                (mask & 32) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt,
                (mask & 64) != 0 ? false : isShared,
                packageId);
    }
}
