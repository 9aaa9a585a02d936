/*
 * Holds a full snippet package record: server id, local id, created and updated times, shared
 * flag, and either an encrypted label or a content string. Unlike the proxy and snippet full-data
 * classes, it has a constructor, a setter for each private field and a primitive shared flag. The
 * masked constructor resolves default arguments and delegates to the full constructor.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;

import kotlin.jvm.internal.DefaultConstructorMarker;

import encryption.EncryptedContent;
import encryption.EncryptedField;

public final class PackageFullData implements Shareable, CryptoErrorInterface {
    /**
     * Serialized as "id"; getRemoteId and getId both return this one field.
     */
    @SerializedName("id")
    private int remoteId;

    @SerializedName("local_id")
    private Long localId;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("created_at")
    private String createdAt;

    /**
     * Primitive, so it holds false when is_shared is absent from the JSON.
     */
    @SerializedName("is_shared")
    private boolean isShared;

    @EncryptedField
    @SerializedName("label")
    public String label;

    @EncryptedContent
    @SerializedName("content")
    public String content;

    /**
     * Stores every argument as given, with id going into remoteId.
     */
    public PackageFullData(
            int id,
            Long localId,
            String updatedAt,
            String createdAt,
            boolean isShared,
            String label,
            String content)
    {
        remoteId = id;
        this.localId = localId;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
        this.isShared = isShared;
        this.label = label;
        this.content = content;
    }

    public final int getRemoteId() {
        return remoteId;
    }

    public final void setRemoteId(int remoteId) {
        this.remoteId = remoteId;
    }

    public final Long getLocalId() {
        return localId;
    }

    public final void setLocalId(Long localId) {
        this.localId = localId;
    }

    public final String getUpdatedAt() {
        return updatedAt;
    }

    public final void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public final String getCreatedAt() {
        return createdAt;
    }

    public final void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public int getId() {
        return remoteId;
    }

    public final boolean isShared() {
        return isShared;
    }

    @Override
    public Boolean getShared() {
        // Boxes the same primitive that isShared() reads, so unlike the Boolean-backed getShared
        // of the other models it never returns null.
        return isShared;
    }

    public final void setShared(boolean isShared) {
        this.isShared = isShared;
    }


    // Uses the default value for every parameter whose bit is set in mask.
    public PackageFullData(int id, Long localId, String updatedAt, String createdAt, boolean isShared, String label, String content, int mask, DefaultConstructorMarker marker) {
        // Bits 4, 8 and 32 (updatedAt, createdAt, label) are never tested and pass through. For
        // example, mask 67 (1 + 2 + 64) gives id 0, localId null and content null, while keeping
        // both times, the shared flag and the label.
        this((mask & 1) != 0 ? 0 : id,
                (mask & 2) != 0 ? null : localId,
                updatedAt,
                createdAt,
                (mask & 16) != 0 ? false : isShared,
                label,
                (mask & 64) != 0 ? null : content);
    }
}
