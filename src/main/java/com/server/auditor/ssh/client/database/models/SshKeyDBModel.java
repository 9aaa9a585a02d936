package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the ssh_key table. */
public class SshKeyDBModel extends SyncableModel {

    private String label;
    private String passphrase;
    private String privateKey;
    private String publicKey;
    private String keyType;
    private String biometricAlias;
    private String dateTime;

    public SshKeyDBModel(String label, String passphrase, String privateKey, String publicKey) {
        this.label = label;
        this.passphrase = passphrase;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    public SshKeyDBModel(String label, String passphrase, String privateKey, String publicKey, String keyType, String biometricAlias, String dateTime) {
        this.label = label;
        this.passphrase = passphrase;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
        this.keyType = keyType;
        this.biometricAlias = biometricAlias;
        this.dateTime = dateTime;
    }

    public SshKeyDBModel(Cursor cursor) {
        super(cursor);
        label = getString(cursor, "label");
        passphrase = getString(cursor, "passphrase");
        privateKey = getString(cursor, "private_key");
        publicKey = getString(cursor, "public_key");
        keyType = getString(cursor, "key_type");
        biometricAlias = getString(cursor, "biometric_alias");
        dateTime = getString(cursor, "created_at");
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("label", label);
        values.put("passphrase", passphrase);
        values.put("private_key", privateKey);
        values.put("public_key", publicKey);
        values.put("key_type", keyType);
        values.put("biometric_alias", biometricAlias);
        values.put("created_at", dateTime);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPassphrase() {
        return passphrase;
    }

    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public String getBiometricAlias() {
        return biometricAlias;
    }

    public void setBiometricAlias(String biometricAlias) {
        this.biometricAlias = biometricAlias;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

}
