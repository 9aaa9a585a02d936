/*
 * One proxy hop whose type, host, port and identity are fixed at construction; only the database
 * id can be set afterwards. It is Serializable, like the ConnectionRemoteProperties that holds it.
 */
package com.server.auditor.ssh.client.models.proxy;

import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.models.Identity;

import java.io.Serializable;

import app.proxy.ProxyType;

/** A proxy an SSH connection goes through (a proxy row with its identity). */
public class Proxy implements Serializable {

    private Long id;
    private final ProxyType type;
    private final String host;
    private final Integer port;
    private final Identity identity;

    public Proxy(Long id, ProxyType type, String host, Integer port, Identity identity) {
        this.id = id;
        this.type = type;
        this.host = host;
        this.port = port;
        this.identity = identity;
    }

    /** The proxy of a proxy row, without its identity. */
    public Proxy(ProxyDBModel model) {
        // The stored type string is turned into a ProxyType by name through valueOf. The identity
        // is left null, so a Proxy with credentials has to come from the five-argument
        // constructor.
        this(model.getIdInDatabase(), ProxyType.valueOf(model.getType()), model.getHost(), model.getPort(), null);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ProxyType getType() {
        return type;
    }

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    public Identity getIdentity() {
        return identity;
    }
}
