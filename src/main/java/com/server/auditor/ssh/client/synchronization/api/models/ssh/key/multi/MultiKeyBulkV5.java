/*
 * Holds one multi-key record in the newer bulk layout, where its data travels as one "content"
 * string tagged @EncryptedContent; the bookkeeping values go to MultiKeyBulk.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key.multi;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import encryption.EncryptedContent;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MultiKeyBulkV5
extends MultiKeyBulk {
    @SerializedName(value="content")
    @EncryptedContent
    public String content;

    public MultiKeyBulkV5(String content, long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
        this.content = content;
    }

    // Replaces every argument whose bit is set in defaultsMask with its default value.
    public MultiKeyBulkV5(String content, long localId, long remoteId, String updatedAt, boolean isShared, int defaultsMask, DefaultConstructorMarker marker) {
        // Bits 1 to 0x10 cover the five arguments in order; a set 0x10 makes isShared true, not
        // false.
        this((defaultsMask & 1) != 0 ? null : content,
                (defaultsMask & 2) != 0 ? 0L : localId,
                (defaultsMask & 4) != 0 ? 0L : remoteId,
                (defaultsMask & 8) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt,
                (defaultsMask & 0x10) != 0 ? true : isShared);
    }

    public MultiKeyBulkV5() {
        // Mask 31 is 0x1F, every bit set, so the result has null content, zero ids, the default
        // update time and isShared true; the false passed in is overridden.
        this(null, 0L, 0L, null, false, 31, null);
    }
}
