/*
 * Holds one identity row and maps it to and from the identity table. The row has a title, user
 * name, password, SSH key id, biometric key id and visibility. Visibility is stored as 1 or 0 and
 * reads back as true only for 1. convertToIdentity builds the in-memory Identity from these fields
 * plus the shared flag.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.models.Identity;

/** A row of the identity table: user name, password and the key used to sign in. */
public class IdentityDBModel extends SyncableModel {

    private String title;
    private String username;
    private String password;
    private Long sshKeyId;
    private Long biometricKeyId;
    private boolean visible;

    /**
     * Leaves sshKeyId and biometricKeyId null, so a row saved from here links to no key until the
     * setters are called.
     */
    public IdentityDBModel(String username, String password, String title, boolean visible) {
        this.username = username;
        this.password = password;
        this.title = title;
        this.visible = visible;
    }

    public IdentityDBModel(Cursor cursor) {
        super(cursor);
        title = getString(cursor, "title");
        username = getString(cursor, "username");
        password = getString(cursor, "password");
        sshKeyId = getNullableLong(cursor, "ssh_key_id");
        biometricKeyId = getNullableLong(cursor, "biometric_key_id");
        // Any stored value other than 1, including 0, reads as not visible.
        visible = getLong(cursor, "is_visible") == 1;
    }

    @Override
    protected void putColumns(ContentValues values) {
        values.put("title", title);
        values.put("username", username);
        values.put("password", password);
        values.put("ssh_key_id", sshKeyId);
        values.put("biometric_key_id", biometricKeyId);
        // Written as 1 or 0 so that the read above turns it back into the same boolean.
        values.put("is_visible", visible ? 1 : 0);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Long getSshKeyId() {
        return sshKeyId;
    }

    public void setSshKeyId(Long sshKeyId) {
        this.sshKeyId = sshKeyId;
    }

    public Long getBiometricKeyId() {
        return biometricKeyId;
    }

    public void setBiometricKeyId(Long biometricKeyId) {
        this.biometricKeyId = biometricKeyId;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The identity of this row, without its key. */
    public Identity convertToIdentity() {
        // Passes idInDatabase so the Identity keeps the row id.
        Identity identity = new Identity(title, username, password, null, idInDatabase, visible);
        // The shared flag is not a constructor argument, so the setter copies it after
        // construction.
        identity.setShared(isShared);
        return identity;
    }
}
