/*
 * Receives a full proxy record: server id, local id, update time, shared flag and identity
 * reference. The proxy data comes either as separate type, hostname and port fields or as one
 * content string. With no constructor and only one mutator, the fields are filled by
 * deserialization, and setLocalId lets a caller attach a local row id afterwards.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;
import com.server.auditor.ssh.client.synchronization.api.submodels.WithRecourseId;

import encryption.EncryptedContent;
import encryption.EncryptedField;

public class ProxyFullData implements Shareable, CryptoErrorInterface {
    @Expose @SerializedName("id") private int mId;
    @Expose @SerializedName("local_id") private Long mLocalId;
    @Expose @SerializedName("updated_at") private String mUpdatedAt;
    @Expose @SerializedName("is_shared") private Boolean isShared;
    @Expose @SerializedName("type") public String mType;
    @Expose @SerializedName("hostname") @EncryptedField public String mHostname;
    @Expose @SerializedName("port") public Integer mPort;
    /**
     * Identity reference read from the "identity" key, held as a WithRecourseId rather than a bare
     * number.
     */
    @Expose @SerializedName("identity") private WithRecourseId mIdentityId;
    @SerializedName("content") @EncryptedContent public String content;

    @Override
    public int getId() {
        return mId;
    }

    public Long getLocalId() {
        return mLocalId;
    }

    public void setLocalId(Long localId) {
        mLocalId = localId;
    }

    @Override
    public Boolean getShared() {
        return isShared;
    }

    public String getContent() {
        return content;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public String getHostname() {
        return mHostname;
    }

    public Integer getPort() {
        return mPort;
    }

    public WithRecourseId getIdentityId() {
        return mIdentityId;
    }

    public String getType() {
        return mType;
    }

    /**
     * Returns the same mUpdatedAt field as getUpdatedAt.
     */
    public String getUpdatedTime() {
        return mUpdatedAt;
    }
}
