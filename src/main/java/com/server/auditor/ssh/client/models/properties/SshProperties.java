/*
 * SSH settings of a host or group, built from stored values by its constructors or copied from
 * another instance. patchConfig fills what is unset from a parent config, first through
 * patchRemote and patchCommon and then with the SSH-only Mosh, environment and agent-forwarding
 * fields. portForwarding and hostChainSessionId are neither copied by the copy constructor nor
 * patched.
 */
package com.server.auditor.ssh.client.models.properties;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.proxy.Proxy;

/** SSH settings of a host or group (a row of ssh_config with its identity, proxy and snippet). */
public class SshProperties extends ConnectionRemoteProperties {

    /**
     * A nullable Boolean lets "unset" be told apart from false; null means the value is inherited
     * during patchConfig.
     */
    private Boolean useMosh;
    private String moshServerCommand;
    private String environmentVariables;
    private Boolean useAgentForwarding;
    private boolean portForwarding;
    private Integer hostChainSessionId;

    public SshProperties() {
    }

    public SshProperties(Integer port, String colorScheme, Integer fontSize, String charset, Identity identity,
                         Long dbId, SnippetItem startupSnippet) {
        this.port = port;
        this.colorScheme = colorScheme;
        this.fontSize = fontSize;
        this.charset = charset;
        this.identity = identity;
        this.dbId = dbId;
        this.startupSnippet = startupSnippet;
    }

    public SshProperties(Integer port, String colorScheme, Integer fontSize, String charset, Identity identity,
                         Long dbId, SnippetItem startupSnippet, Proxy proxy, Boolean useMosh,
                         String moshServerCommand, String environmentVariables, Boolean useAgentForwarding) {
        this(port, colorScheme, fontSize, charset, identity, dbId, startupSnippet);
        this.proxy = proxy;
        this.useMosh = useMosh;
        this.moshServerCommand = moshServerCommand;
        this.environmentVariables = environmentVariables;
        this.useAgentForwarding = useAgentForwarding;
    }

    /**
     * Shallow copy: the identity, proxy and snippet objects are shared. setUser or setPassword on
     * the copy change the existing Identity, so they also change the original's.
     */
    public SshProperties(SshProperties other) {
        this(other.port, other.colorScheme, other.fontSize, other.charset, other.identity, other.dbId,
                other.startupSnippet, other.proxy, other.useMosh, other.moshServerCommand,
                other.environmentVariables, other.useAgentForwarding);
    }

    @Override
    protected int getDefaultPort() {
        return 22;
    }

    public boolean isUseMosh() {
        // Null counts as off, so an unset value with nothing inherited behaves as false.
        return useMosh != null && useMosh;
    }

    public void setUseMosh(Boolean useMosh) {
        this.useMosh = useMosh;
    }

    public String getMoshServerCommand() {
        return moshServerCommand;
    }

    public void setMoshServerCommand(String moshServerCommand) {
        this.moshServerCommand = moshServerCommand;
    }

    public String getEnvironmentVariables() {
        return environmentVariables;
    }

    public void setEnvironmentVariables(String environmentVariables) {
        this.environmentVariables = environmentVariables;
    }

    /**
     * Unlike isUseMosh, this returns the raw Boolean, so callers get null when neither this config
     * nor its parent set it.
     */
    public Boolean isUseAgentForwarding() {
        return useAgentForwarding;
    }

    public void setUseAgentForwarding(Boolean useAgentForwarding) {
        this.useAgentForwarding = useAgentForwarding;
    }

    public boolean isPortForwarding() {
        return portForwarding;
    }

    public void setPortForwarding(boolean portForwarding) {
        this.portForwarding = portForwarding;
    }

    public Integer getHostChainSessionId() {
        return hostChainSessionId;
    }

    public void setHostChainSessionId(Integer hostChainSessionId) {
        this.hostChainSessionId = hostChainSessionId;
    }

    public SshKeyDBModel getSshKey() {
        // Null when there is no identity; otherwise whatever key the identity holds.
        return identity != null ? identity.getSshKey() : null;
    }

    /** Takes the settings left unset here from the inherited (group) config. */
    public void patchConfig(SshProperties other) {
        // patchRemote runs first and handles a null parent itself. The null check below only
        // guards the SSH-only fields.
        patchRemote(other);
        if (other == null) {
            return;
        }
        // Same rule as the common fields, so only nulls are filled: useMosh false stays false even
        // when the parent has true.
        if (useMosh == null) useMosh = other.useMosh;
        if (moshServerCommand == null) moshServerCommand = other.moshServerCommand;
        if (environmentVariables == null) environmentVariables = other.environmentVariables;
        if (useAgentForwarding == null) useAgentForwarding = other.useAgentForwarding;
    }
}
