/*
 * Holds a snippet package's label, server id and shared flag, all set once by the constructor.
 * They are serialized with the fixed set_name "package_set".
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet.snippetPackage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;

import encryption.EncryptedField;

public class PackageChangePasswordModel implements Shareable {

    @Expose
    @SerializedName("set_name")
    private final String mSetName = "package_set";

    @SerializedName("label")
    @EncryptedField
    public String label;

    @Expose @SerializedName("is_shared") private Boolean isShared;

    @Expose
    @SerializedName("id")
    private long mIdOnServer;

    /**
     * The name argument is stored as label.
     */
    public PackageChangePasswordModel(
            String name,
            long idOnServer,
            Boolean isShared) {
        this.label = name;
        this.isShared = isShared;
        this.mIdOnServer = idOnServer;
    }


    public long getIdOnServer() {
        return mIdOnServer;
    }

    public String getLabel() {
        return label;
    }


    @Override
    public Boolean getShared() {
        return isShared;
    }

}
