/*
 * Holds one SSH key record in the older bulk sync layout, where label, passphrase, private key and
 * public key travel as four separate JSON fields, each tagged @EncryptedField. The bookkeeping
 * values (local id, remote id, update time, shared flag) go to SshKeyBulk through the full
 * constructor, which the mask constructor also ends in.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import encryption.EncryptedField;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SshKeyBulkV3
extends SshKeyBulk {
    @SerializedName(value="label")
    @EncryptedField
    public String label;
    @SerializedName(value="passphrase")
    @EncryptedField
    public String passphrase;
    @SerializedName(value="private_key")
    @EncryptedField
    public String privateKey;
    @SerializedName(value="public_key")
    @EncryptedField
    public String publicKey;

    // Replaces every argument whose bit is set in defaultsMask with its default value.
    public SshKeyBulkV3(String label, String passphrase, String privateKey, String publicKey, Long localId, long remoteId, String updatedAt, boolean isShared, int defaultsMask, DefaultConstructorMarker marker) {
        // Bits 1, 2, 4 and 8 null out the four key strings, 0x20 sets remoteId to 0, 0x40 takes
        // CommonBulkShareable's default update time and 0x80 forces isShared false; no bit is
        // tested for localId, so it passes through as given. For example, mask 0x0F gives a record
        // with only the bookkeeping values set.
        this((defaultsMask & 1) != 0 ? null : label,
                (defaultsMask & 2) != 0 ? null : passphrase,
                (defaultsMask & 4) != 0 ? null : privateKey,
                (defaultsMask & 8) != 0 ? null : publicKey,
                localId,
                (defaultsMask & 0x20) != 0 ? 0L : remoteId,
                (defaultsMask & 0x40) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt,
                (defaultsMask & 0x80) != 0 ? false : isShared);
    }

    public SshKeyBulkV3(String label, String passphrase, String privateKey, String publicKey, Long localId, long remoteId, String updatedAt, boolean isShared) {
        super(localId, remoteId, updatedAt, isShared);
        this.label = label;
        this.passphrase = passphrase;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }
}
