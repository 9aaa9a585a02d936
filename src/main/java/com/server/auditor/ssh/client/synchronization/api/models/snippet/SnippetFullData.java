/*
 * Receives a full snippet record: server and local ids, update time, shared flag and package
 * reference. The snippet itself comes either as separate label, script and auto_close fields or as
 * one content string. With no constructor, the fields are filled by deserialization, and
 * setLocalId is the one mutator, for attaching a local row id.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;
import com.server.auditor.ssh.client.synchronization.api.submodels.WithRecourseId;

import encryption.EncryptedContent;
import encryption.EncryptedField;

public class SnippetFullData implements Shareable, CryptoErrorInterface {
    @Expose
    @SerializedName("id")
    private int mId;

    @Expose
    @SerializedName("local_id")
    private Long mLocalId;

    @Expose
    @SerializedName("updated_at")
    private String mUpdatedAt;

    @Expose
    @SerializedName("is_shared")
    private Boolean isShared;

    @SerializedName("label")
    @EncryptedField
    public String label;

    @SerializedName("script")
    @EncryptedField
    public String script;

    @SerializedName("content")
    @EncryptedContent
    public String content;

    @SerializedName("auto_close")
    private Boolean autoClose;

    /**
     * Package reference read from the "package" key, as a WithRecourseId.
     */
    @Expose
    @SerializedName("package")
    private WithRecourseId packageId;

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public Boolean getShared() {
        // Boxed, so it is null when is_shared was absent from the JSON.
        return isShared;
    }

    public Boolean getAutoClose() {
        return autoClose;
    }

    public String getLabel() {
        return label;
    }

    public String getScript() {
        return script;
    }

    public Long getLocalId() {
        return mLocalId;
    }

    public void setLocalId(Long localId) {
        mLocalId = localId;
    }


    public String getContent() {
        return content;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public WithRecourseId getPackageId() {
        return packageId;
    }

}
