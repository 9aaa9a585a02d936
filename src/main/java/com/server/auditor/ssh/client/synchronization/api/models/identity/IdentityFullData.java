/*
 * Download form of an identity, filled by Gson from the server's JSON. getId returns the server id
 * for CryptoErrorInterface, so a record that fails to decrypt can be reported by that id, and
 * getShared serves Shareable. The encrypted data sits in the public content field marked
 * @EncryptedContent. The ssh_key link is handed out as a WithRecourseId, unconverted.
 */
package com.server.auditor.ssh.client.synchronization.api.models.identity;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;
import com.server.auditor.ssh.client.synchronization.api.submodels.WithRecourseId;

import encryption.EncryptedContent;

/** An identity as the server sends it: encrypted content and the link to its SSH key. */
public class IdentityFullData implements Shareable, CryptoErrorInterface {
    /**
     * A primitive int, so a response without "id" gives 0.
     */
    @SerializedName("id") private int mId;
    @SerializedName("local_id") private Long mLocalId;
    @SerializedName("updated_at") private String mUpdatedAt;
    /**
     * A boxed Boolean, so getShared returns null rather than false when the flag is absent.
     */
    @SerializedName("is_shared") private Boolean isShared;
    @SerializedName("content") @EncryptedContent public String content;
    /**
     * Null when the identity has no ssh_key in the JSON.
     */
    @SerializedName("ssh_key") private WithRecourseId sshKeyId;

    @Override
    public int getId() {
        return mId;
    }

    public Long getLocalId() {
        return mLocalId;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    @Override
    public Boolean getShared() {
        return isShared;
    }

    public String getContent() {
        return content;
    }

    public WithRecourseId getSshKeyId() {
        return sshKeyId;
    }
}
