/*
 * Holds one multi-key record in the older bulk layout, with name and username as separate
 * @EncryptedField strings and the bookkeeping values passed to MultiKeyBulk. The mask and
 * no-argument constructors both end in the six-argument one.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key.multi;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import encryption.EncryptedField;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MultiKeyBulkV3
extends MultiKeyBulk {
    @SerializedName(value="name")
    @EncryptedField
    public String name;
    @SerializedName(value="username")
    @EncryptedField
    public String username;

    public MultiKeyBulkV3(String name, String username, long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
        this.name = name;
        this.username = username;
    }

    // Replaces every argument whose bit is set in defaultsMask with its default value.
    public MultiKeyBulkV3(String name, String username, long localId, long remoteId, String updatedAt, boolean isShared, int defaultsMask, DefaultConstructorMarker marker) {
        // Each of the six arguments has its own bit, from 1 up to 0x20; unlike the SSH key
        // classes, localId can be reset to 0 here and the isShared default is true.
        this((defaultsMask & 1) != 0 ? null : name,
                (defaultsMask & 2) != 0 ? null : username,
                (defaultsMask & 4) != 0 ? 0L : localId,
                (defaultsMask & 8) != 0 ? 0L : remoteId,
                (defaultsMask & 0x10) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt,
                (defaultsMask & 0x20) != 0 ? true : isShared);
    }

    public MultiKeyBulkV3() {
        // Mask 63 is 0x3F, all six bits set, so every argument passed here is replaced: name and
        // username null, both ids 0, updatedAt the default, and isShared true despite the false
        // passed in.
        this(null, null, 0L, 0L, null, false, 63, null);
    }
}
