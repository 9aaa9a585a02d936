/*
 * Holds one stored SSH key: its label, passphrase, key texts, type, biometric alias and creation
 * time. It moves the key three ways: from a cursor row, into ContentValues through putColumns, and
 * across a Parcel. The Parcel constructor must read fields in the same order writeToParcel writes
 * them: first the seven key strings, then the inherited database id, server id, status, update
 * time and shared flag. The inherited content field is not parcelled, so it is null after a round
 * trip.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/** A row of the ssh_key table; handed between screens as the "ssh_key_extra" parcel. */
public class SshKeyDBModel extends SyncableModel implements Parcelable {

    private String label;
    private String passphrase;
    private String privateKey;
    private String publicKey;
    private String keyType;
    private String biometricAlias;
    private String dateTime;

    /**
     * Leaves keyType, biometricAlias and dateTime null, so putColumns writes those three columns
     * as NULL.
     */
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

    protected SshKeyDBModel(Parcel in) {
        // Delegating to the seven-string constructor reads the strings in the order they were
        // written. Java evaluates the arguments left to right, so reordering them here would swap
        // fields.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString());
        // The inherited fields follow the seven strings, matching the tail of writeToParcel.
        idInDatabase = in.readLong();
        idOnServer = in.readLong();
        status = in.readInt();
        updatedAtTime = in.readString();
        // The flag travels as an int, and only 1 reads back as true.
        isShared = in.readInt() == 1;
    }

    public static final Creator<SshKeyDBModel> CREATOR = new Creator<SshKeyDBModel>() {
        @Override
        public SshKeyDBModel createFromParcel(Parcel in) {
            return new SshKeyDBModel(in);
        }

        @Override
        public SshKeyDBModel[] newArray(int size) {
            return new SshKeyDBModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(passphrase);
        dest.writeString(privateKey);
        dest.writeString(publicKey);
        dest.writeString(keyType);
        dest.writeString(biometricAlias);
        dest.writeString(dateTime);
        dest.writeLong(idInDatabase);
        dest.writeLong(idOnServer);
        dest.writeInt(status);
        dest.writeString(updatedAtTime);
        dest.writeInt(isShared ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // Returns no content flags, since nothing but plain values is written.
        return 0;
    }

    public SshKeyDBModel(Cursor cursor) {
        // The base constructor reads the sync columns first. Each text column here reads as null
        // when it is missing or NULL.
        super(cursor);
        label = getString(cursor, "label");
        passphrase = getString(cursor, "passphrase");
        privateKey = getString(cursor, "private_key");
        publicKey = getString(cursor, "public_key");
        keyType = getString(cursor, "key_type");
        biometricAlias = getString(cursor, "biometric_alias");
        // The creation time is stored in the created_at column, which is not named after the
        // field.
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
