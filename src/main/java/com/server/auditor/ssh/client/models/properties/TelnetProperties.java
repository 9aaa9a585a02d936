/*
 * Telnet settings: the remote settings with default port 23 and no fields of their own.
 * patchConfig inherits only through patchRemote.
 */
package com.server.auditor.ssh.client.models.properties;

import com.server.auditor.ssh.client.models.Identity;

/** Telnet settings of a host or group (a row of telnet_config with its identity). */
public class TelnetProperties extends ConnectionRemoteProperties {

    public TelnetProperties() {
    }

    public TelnetProperties(Long dbId, String colorScheme, String charset, Integer fontSize, Integer port, Identity identity) {
        this.dbId = dbId;
        this.colorScheme = colorScheme;
        this.charset = charset;
        this.fontSize = fontSize;
        this.port = port;
        this.identity = identity;
    }

    /**
     * The field constructor does not take the snippet or proxy, so they are copied after it.
     * Identity and proxy are shared references, not cloned.
     */
    public TelnetProperties(TelnetProperties other) {
        this(other.dbId, other.colorScheme, other.charset, other.fontSize, other.port, other.identity);
        this.startupSnippet = other.startupSnippet;
        this.proxy = other.proxy;
    }

    @Override
    protected int getDefaultPort() {
        return 23;
    }

    public void patchConfig(TelnetProperties other) {
        patchRemote(other);
    }
}
