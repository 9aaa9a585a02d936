package com.server.auditor.ssh.client.synchronization.api.models.ssh.key.certificates;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;

import encryption.EncryptedContent;

/** An SSH certificate as the server sends it: encrypted content and its key's remote id. */
public class SshCertificateFullData implements Shareable, CryptoErrorInterface {
    @SerializedName("id") private int mId;
    @SerializedName("local_id") private Long mLocalId;
    @SerializedName("updated_at") private String mUpdatedAt;
    @SerializedName("is_shared") private Boolean isShared;
    @SerializedName("content") @EncryptedContent public String content;
    @SerializedName("ssh_key") private Integer sshKeyId;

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

    /** The remote id of the key this certificate belongs to. */
    public Integer getSshKeyId() {
        return sshKeyId;
    }
}
