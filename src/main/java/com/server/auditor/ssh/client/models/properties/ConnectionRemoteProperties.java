/*
 * Adds network settings on top of the common ones, and subclasses supply only the default port.
 * User and password are read and written through the Identity, which is created on first write.
 * patchRemote extends patchCommon with port, identity and proxy.
 */
package com.server.auditor.ssh.client.models.properties;

import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.proxy.Proxy;

/** Settings of a connection over the network: port, identity (user, password, key) and proxy. */
public abstract class ConnectionRemoteProperties extends ConnectionProperties {

    protected Long dbId;
    protected Integer port;
    protected Identity identity;
    protected Proxy proxy;

    protected abstract int getDefaultPort();

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    /**
     * A null port falls back to the subclass default, 22 for SSH and 23 for Telnet. A set port
     * such as 2222 is returned as is.
     */
    public int getPortOrDefaultValue() {
        return port != null ? port : getDefaultPort();
    }

    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public String getUser() {
        return identity != null ? identity.getUsername() : null;
    }

    public void setUser(String user) {
        if (identity == null) {
            // With no identity yet, a new one is made holding only the user, with its other
            // arguments null and false; setPassword does the same for the password.
            identity = new Identity(user, null, null, false);
        } else {
            identity.setUsername(user);
        }
    }

    public String getPassword() {
        return identity != null ? identity.getPassword() : null;
    }

    public void setPassword(String password) {
        if (identity == null) {
            identity = new Identity(null, password, null, false);
        } else {
            identity.setPassword(password);
        }
    }

    protected void patchRemote(ConnectionRemoteProperties other) {
        patchCommon(other);
        if (other == null) {
            return;
        }
        if (port == null) port = other.port;
        // The identity is taken as a whole, not merged: an own identity with a user but no
        // password keeps its null password even if the parent has one.
        if (identity == null) identity = other.identity;
        if (proxy == null) proxy = other.proxy;
    }
}
