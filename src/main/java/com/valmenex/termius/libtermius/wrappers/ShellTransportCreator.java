/*
 * Collects terminal settings through setters and, in create(), passes the SSH options, pty
 * options, environment, agent options and history flag to a new ShellSessionTransport. The setters
 * only take effect if they run before create(), since a transport made earlier keeps the values it
 * was given.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.server.auditor.ssh.client.models.proxy.Proxy;
import com.server.auditor.ssh.client.ssh.creators.common.base.SessionCreator;
import com.valmenex.terminal.transport.common.base.SessionTransport;
import com.valmenex.termius.libtermius.PtyOptions;
import com.valmenex.termius.libtermius.wrappers.options.AgentOptions;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the transport of an SSH terminal: a shell channel with a pty on the connection that the
 * options describe. The settings are read when create() is called.
 */
public final class ShellTransportCreator implements SessionCreator<SessionTransport> {

    private final SshOptions sshOptions;
    /**
     * This starts as an empty map, so a creator without setEnvVariables passes an empty
     * environment; setEnvVariables stores the given map itself.
     */
    private Map<String, String> envVariables = new HashMap<>();
    private boolean canGetOsType;
    private boolean canParseHistory;
    /**
     * Left null, the transport builds its pty from the session type and size when it connects.
     */
    private PtyOptions ptyOptions;
    /**
     * When this is null, the transport reports completion to no agent options.
     */
    private AgentOptions agentOptions;
    private Proxy proxy;

    public ShellTransportCreator(SshOptions sshOptions) {
        this.sshOptions = sshOptions;
    }

    public void setEnvVariables(Map<String, String> envVariables) {
        this.envVariables = envVariables;
    }

    public void setCanGetOsType(boolean canGetOsType) {
        this.canGetOsType = canGetOsType;
    }

    public void setCanParseHistory(boolean canParseHistory) {
        this.canParseHistory = canParseHistory;
    }

    public void setPtyOptions(PtyOptions ptyOptions) {
        this.ptyOptions = ptyOptions;
    }

    public void setAgentOptions(AgentOptions agentOptions) {
        this.agentOptions = agentOptions;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public SessionTransport create() {
        // Each call makes a new transport from the values set so far.
        return new ShellSessionTransport(sshOptions, ptyOptions, envVariables, agentOptions, canParseHistory);
    }
}
