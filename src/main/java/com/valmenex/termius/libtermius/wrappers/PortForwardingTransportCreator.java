/*
 * Gives the SessionCreator caller a new PortForwardingSessionTransport for one rule and one set of
 * SSH options; nothing connects until the caller calls connect() on what create() returns.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.server.auditor.ssh.client.ssh.creators.common.base.SessionCreator;
import com.valmenex.terminal.transport.ssh.portforwarding.IPFRule;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

/**
 * Makes the transport of one port-forwarding rule over the connection that the options describe.
 */
public final class PortForwardingTransportCreator implements SessionCreator<PortForwardingSessionTransport> {

    private final SshOptions sshOptions;
    private final IPFRule rule;

    public PortForwardingTransportCreator(SshOptions sshOptions, IPFRule rule) {
        this.sshOptions = sshOptions;
        this.rule = rule;
    }

    @Override
    public PortForwardingSessionTransport create() {
        // Each call makes a new transport object, while the options and rule references are shared
        // with it rather than copied.
        return new PortForwardingSessionTransport(sshOptions, rule);
    }
}
