/*
 * Carries an SSH key's label, passphrase and key pair together with its server id and shared flag,
 * serialized under fixed JSON names with a set_name that every instance fixes to
 * "sshkeycrypt_set". The four key strings are public and tagged @EncryptedField; the other fields
 * are private, and only the shared flag can be read back, through getShared.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.Shareable;

import encryption.EncryptedField;

public class SshKeyChangePasswordModel
implements Shareable {
    /**
     * Final and given the same constant in the constructor, so every instance serializes the same
     * set_name.
     */
    @Expose
    @SerializedName(value="set_name")
    private final String mSetName;
    @SerializedName(value="label")
    @EncryptedField
    public String mLabel;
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
    @SerializedName(value="id")
    private long mIdOnServer;
    @Expose
    @SerializedName(value="is_shared")
    private Boolean isShared;

    /**
     * Stores the arguments as given with no checks; isShared is a boxed Boolean, so a null is kept
     * and later returned by getShared.
     */
    public SshKeyChangePasswordModel(String mLabel, String mPassphrase, String mPrivateKey, String mPublicKey, long mIdOnServer, Boolean isShared) {
        this.mSetName = "sshkeycrypt_set";
        this.mLabel = mLabel;
        this.mPassphrase = mPassphrase;
        this.mPrivateKey = mPrivateKey;
        this.mPublicKey = mPublicKey;
        this.mIdOnServer = mIdOnServer;
        this.isShared = isShared;
    }

    @Override
    public Boolean getShared() {
        return this.isShared;
    }
}
