/*
 * Holds one tag record as Gson fills it from a server reply: ids, update time, shared flag and the
 * encrypted content string, each returned unchanged by its getter.
 */
package com.server.auditor.ssh.client.synchronization.api.models.tag;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;

import encryption.EncryptedContent;

/** A tag as the server sends it: encrypted content. */
public class TagFullData implements Shareable, CryptoErrorInterface {
    /**
     * An absent "id" leaves 0 here, unlike the boxed fields, which stay null when their keys are
     * missing.
     */
    @SerializedName("id") private int mId;
    @SerializedName("local_id") private Long mLocalId;
    @SerializedName("updated_at") private String mUpdatedAt;
    @SerializedName("is_shared") private Boolean isShared;
    @SerializedName("content") @EncryptedContent public String content;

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
}
