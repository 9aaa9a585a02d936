/*
 * Holds a snippet's label, script, auto_close flag, server id and shared flag, all set once by the
 * constructor and read through getters. They are serialized with the fixed set_name "snippet_set".
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;

import encryption.EncryptedField;

public class SnippetChangePasswordModel implements Shareable {

    @Expose
    @SerializedName("set_name")
    private final String mSetName = "snippet_set";

    @SerializedName("label")
    @EncryptedField
    public String label;

    @SerializedName("script")
    @EncryptedField
    public String script;

    @SerializedName("auto_close")
    private Boolean autoClose;

    @Expose @SerializedName("is_shared") private Boolean isShared;

    @Expose
    @SerializedName("id")
    private long mIdOnServer;

    /**
     * The name argument becomes label and content becomes script; isShared may be null.
     */
    public SnippetChangePasswordModel(
            String name,
            String content,
            Boolean autoClose,
            long idOnServer,
            Boolean isShared) {
        this.label = name;
        this.script = content;
        this.autoClose = autoClose;
        this.isShared = isShared;
        this.mIdOnServer = idOnServer;
    }

    public Boolean getAutoClose() {
        return autoClose;
    }

    public long getIdOnServer() {
        return mIdOnServer;
    }

    public String getLabel() {
        return label;
    }

    public String getScript() {
        return script;
    }

    @Override
    public Boolean getShared() {
        return isShared;
    }

}
