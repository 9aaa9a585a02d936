/*
 * Describes one SSH key as read back in full, exposing either the separate label, passphrase and
 * key fields or the single content string, plus server id, local id, timestamps and shared flag
 * through plain getters. No constructor or setter is declared, so the private fields are filled
 * only by reflection, as Gson does when deserializing; the public fields may also be assigned
 * directly. getId and getShared override interface methods.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;

import encryption.EncryptedContent;
import encryption.EncryptedField;

public class SshKeyFullData
implements Shareable,
CryptoErrorInterface {
    @SerializedName(value="content")
    @EncryptedContent
    public String content;
    /**
     * Boxed, so a payload without is_shared leaves it null and getShared returns null.
     */
    @Expose
    @SerializedName(value="is_shared")
    private Boolean isShared;
    @Expose
    @SerializedName(value="created_at")
    private String mCreatedAt;
    /**
     * Primitive int, so it stays 0 when the payload has no id.
     */
    @Expose
    @SerializedName(value="id")
    private int mId;
    @SerializedName(value="label")
    @EncryptedField
    public String mLabel;
    @Expose
    @SerializedName(value="local_id")
    private Long mLocalId;
    @SerializedName(value="passphrase")
    @EncryptedField
    public String mPassphrase;
    @SerializedName(value="private_key")
    @EncryptedField
    public String mPrivateKey;
    @SerializedName(value="public_key")
    @EncryptedField
    public String mPublicKey;
    @Expose
    @SerializedName(value="updated_at")
    private String mUpdatedAt;

    public String getContent() {
        return this.content;
    }

    public String getCreatedAt() {
        return this.mCreatedAt;
    }

    /**
     * Returns the same mCreatedAt value as getCreatedAt; the two are interchangeable.
     */
    public String getCreatedTime() {
        return this.mCreatedAt;
    }

    @Override
    public int getId() {
        return this.mId;
    }

    public String getLabel() {
        return this.mLabel;
    }

    public Long getLocalId() {
        return this.mLocalId;
    }

    public String getPassphrase() {
        return this.mPassphrase;
    }

    public String getPrivateKey() {
        return this.mPrivateKey;
    }

    public String getPublicKey() {
        return this.mPublicKey;
    }

    @Override
    public Boolean getShared() {
        return this.isShared;
    }

    public String getUpdatedAt() {
        return this.mUpdatedAt;
    }
}
