/*
 * Carries a certificate's text with its server id and shared flag, serialized with a set_name that
 * every instance fixes to "sshcertificate_set". Only certificate can change after construction;
 * the other three fields are final and set once in the constructor.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key.certificates;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;

import encryption.EncryptedField;

public class SshCertificateChangePasswordModel
implements Shareable {
    @SerializedName(value="certificate")
    @EncryptedField
    public String certificate;
    @Expose
    @SerializedName(value="id")
    private final long idOnServer;
    @Expose
    @SerializedName(value="is_shared")
    private final Boolean isShared;
    @Expose
    @SerializedName(value="set_name")
    private final String setName;

    /**
     * Arguments are stored unchecked; a null isShared is kept and returned as null by getShared.
     */
    public SshCertificateChangePasswordModel(String certificate, long idOnServer, Boolean isShared) {
        this.setName = "sshcertificate_set";
        this.certificate = certificate;
        this.isShared = isShared;
        this.idOnServer = idOnServer;
    }

    public String getCertificate() {
        return this.certificate;
    }

    public long getIdOnServer() {
        return this.idOnServer;
    }

    @Override
    public Boolean getShared() {
        return this.isShared;
    }
}
