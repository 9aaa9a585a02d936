/*
 * Holds one SSH key record in the newer bulk sync layout, where the key data travels as a single
 * "content" string tagged @EncryptedContent instead of separate fields; the bookkeeping values go
 * to SshKeyBulk.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import encryption.EncryptedContent;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SshKeyBulkV5
extends SshKeyBulk {
    @SerializedName(value="content")
    @EncryptedContent
    public String content;

    // Replaces every argument whose bit is set in defaultsMask with its default value.
    public SshKeyBulkV5(String content, Long localId, long remoteId, String updatedAt, boolean isShared, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 1 nulls content, 4 zeroes remoteId, 8 takes the default update time and 0x10 forces
        // isShared false; no bit is tested for localId, so it is kept. For example, mask 0x0C
        // keeps content but resets remoteId to 0 and updatedAt to the default.
        this((defaultsMask & 1) != 0 ? null : content,
                localId,
                (defaultsMask & 4) != 0 ? 0L : remoteId,
                (defaultsMask & 8) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt,
                (defaultsMask & 0x10) != 0 ? false : isShared);
    }

    public SshKeyBulkV5(String content, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
        this.content = content;
    }
}
