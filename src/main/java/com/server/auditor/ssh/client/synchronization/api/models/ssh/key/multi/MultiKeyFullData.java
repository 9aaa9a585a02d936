/*
 * Describes one multi-key as read back in full: server id, local id, update time and shared flag
 * as plain state, alongside name, username and content strings tagged @EncryptedField or
 * @EncryptedContent. Unlike the bulk classes it is mutable, with setters for the bookkeeping
 * fields so a caller can fill in or change local id, remote id, update time and shared flag after
 * construction. It answers the interface's getId with the remote id.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key.multi;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;

import encryption.EncryptedContent;
import encryption.EncryptedField;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MultiKeyFullData
implements Shareable,
CryptoErrorInterface {
    @SerializedName(value="content")
    @EncryptedContent
    public String content;
    /**
     * Primitive, so getShared boxes it and never returns null.
     */
    @SerializedName(value="is_shared")
    private boolean isShared;
    @SerializedName(value="local_id")
    private Long localId;
    /**
     * Serialized as "id"; getId and getRemoteId both return this same value.
     */
    @SerializedName(value="id")
    private int remoteId;
    @SerializedName(value="name")
    @EncryptedField
    public String name;
    @SerializedName(value="updated_at")
    private String updatedAt;
    @SerializedName(value="username")
    @EncryptedField
    public String username;

    public MultiKeyFullData(int remoteId, Long localId, String name, String username, String content, String updatedAt, boolean isShared) {
        this.remoteId = remoteId;
        this.localId = localId;
        this.name = name;
        this.username = username;
        this.content = content;
        this.updatedAt = updatedAt;
        this.isShared = isShared;
    }

    // Replaces every argument whose bit is set in defaultsMask with its default value.
    public MultiKeyFullData(int remoteId, Long localId, String name, String username, String content, String updatedAt, boolean isShared, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 1 zeroes remoteId and bits 2, 4, 8 and 0x10 null localId, name, username and
        // content; updatedAt and isShared have no bit and pass through as given. For example, mask
        // 0x1C keeps both ids but clears name, username and content.
        this((defaultsMask & 1) != 0 ? 0 : remoteId,
                (defaultsMask & 2) != 0 ? null : localId,
                (defaultsMask & 4) != 0 ? null : name,
                (defaultsMask & 8) != 0 ? null : username,
                (defaultsMask & 0x10) != 0 ? null : content,
                updatedAt,
                isShared);
    }

    @Override
    public int getId() {
        return this.remoteId;
    }

    public final Long getLocalId() {
        return this.localId;
    }

    public final int getRemoteId() {
        return this.remoteId;
    }

    @Override
    public Boolean getShared() {
        return this.isShared;
    }

    public final String getUpdatedAt() {
        return this.updatedAt;
    }

    /**
     * Returns the primitive directly, while getShared returns the same value boxed for the
     * interface method.
     */
    public final boolean isShared() {
        return this.isShared;
    }

    public final void setLocalId(Long localId) {
        this.localId = localId;
    }

    public final void setRemoteId(int remoteId) {
        this.remoteId = remoteId;
    }

    public final void setShared(boolean isShared) {
        this.isShared = isShared;
    }

    public final void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
