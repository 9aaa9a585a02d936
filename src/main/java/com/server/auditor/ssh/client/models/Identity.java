/*
 * Holds one set of sign-in details that a connection's protocol settings point to. getType derives
 * the sign-in method from whether a key is attached, and equals compares the fields that identify
 * a stored identity, matching keys only by their database id.
 */
package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import java.io.Serializable;
import java.util.Objects;

/** The credentials of a connection: user name, password and key (an identity row and its key). */
public class Identity implements Serializable {

    /**
     * Boxed, so it stays null when the identity is built with the empty or the four-argument
     * constructor.
     */
    private Long id;
    private String title;
    private String username;
    private String password;
    private SshKeyDBModel sshKey;
    private boolean visible;
    /**
     * Set only through setShared, since neither constructor takes it; equals and hashCode ignore
     * it.
     */
    private boolean shared;

    /** What the identity signs in with: KEY when it holds an SSH key, else PASSWORD. */
    public enum Type {
        PASSWORD, KEY
    }

    public Identity() {
    }

    public Identity(String username, String password, SshKeyDBModel sshKey, boolean visible) {
        this.username = username;
        this.password = password;
        this.sshKey = sshKey;
        this.visible = visible;
    }

    public Identity(String title, String username, String password, SshKeyDBModel sshKey, Long id, boolean visible) {
        // Chains to the four-argument constructor, so shared stays false here as well.
        this(username, password, sshKey, visible);
        this.title = title;
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Type getType() {
        // A key wins over a password: an identity that holds both a password and a key reports
        // KEY.
        return sshKey != null ? Type.KEY : Type.PASSWORD;
    }

    public SshKeyDBModel getSshKey() {
        return sshKey;
    }

    public void setSshKey(SshKeyDBModel sshKey) {
        this.sshKey = sshKey;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Identity)) return false;
        Identity that = (Identity) o;
        // Two identities built from different SshKeyDBModel objects with the same database id, and
        // with equal other fields, are equal; when both keys are null the key test passes too.
        return visible == that.visible && Objects.equals(id, that.id) && Objects.equals(title, that.title)
                && Objects.equals(username, that.username) && Objects.equals(password, that.password)
                && Objects.equals(sshKey == null ? null : sshKey.getIdInDatabase(),
                        that.sshKey == null ? null : that.sshKey.getIdInDatabase());
    }

    @Override
    public int hashCode() {
        // Leaves the key out, so identities that are equal by key id but hold distinct key objects
        // still hash the same.
        return Objects.hash(id, title, username, password, visible);
    }
}
