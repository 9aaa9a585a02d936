/*
 * Holds one certificate text with the id of its SSH key and an expired flag, and maps them to and
 * from the ssh_certificate table.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A row of the ssh_certificate table: a certificate of an SSH key. */
public class SshCertificateDBModel extends SyncableModel {

    private String certificate;
    private long keyId;
    private boolean hasExpired;

    public SshCertificateDBModel(String certificate, long keyId, boolean hasExpired) {
        this.certificate = certificate;
        this.keyId = keyId;
        this.hasExpired = hasExpired;
    }

    public SshCertificateDBModel(Cursor cursor) {
        super(cursor);
        certificate = getString(cursor, "certificate");
        // Read as a primitive long, so the model always holds a key id.
        keyId = getLong(cursor, "key_id");
        // Only 1 reads as expired; putColumns writes the flag as 1 or 0.
        hasExpired = getLong(cursor, "expired") == 1;
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("certificate", certificate);
        values.put("key_id", keyId);
        values.put("expired", hasExpired ? 1 : 0);
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public long getKeyId() {
        return keyId;
    }

    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    /**
     * Returns the flag as loaded or set; nothing here compares dates to decide expiry.
     */
    public boolean isHasExpired() {
        return hasExpired;
    }

    public void setHasExpired(boolean hasExpired) {
        this.hasExpired = hasExpired;
    }

}
