package com.valmenex.termius.libtermius.wrappers;

import com.valmenex.terminal.transport.common.base.TerminalTransport;
import com.valmenex.terminal.transport.ssh.portforwarding.IPFRule;
import com.valmenex.termius.libtermius.SshConnection;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs one port-forwarding rule: "Local Rule" listens on boundAddress:localPort here and reaches
 * host:remotePort from the server, "Remote Rule" has the server listen on boundAddress:remotePort
 * and reaches host:localPort from here, "Dynamic Rule" is a SOCKS proxy on boundAddress:localPort.
 * A local port of 0 takes a free port; getBindPort() tells which one was bound.
 */
public final class PortForwardingSessionTransport extends TerminalTransport {

    private static final int TIMEOUT_SECONDS = 30;

    private final SshOptions sshOptions;
    private final IPFRule rule;
    private SshConnection connection;
    private volatile int bindPort;
    private final AtomicBoolean disconnectNotified = new AtomicBoolean();

    PortForwardingSessionTransport(SshOptions sshOptions, IPFRule rule) {
        this.sshOptions = sshOptions;
        this.rule = rule;
    }

    public int getBindPort() {
        return bindPort;
    }

    @Override
    public void connect() throws IOException {
        disconnectNotified.set(false);
        try {
            connection = sshOptions.openConnection(TIMEOUT_SECONDS);
            String type = rule.getType();
            if ("Remote Rule".equals(type)) {
                // As the rule forms have it: the local port field holds the port the server
                // opens, the remote port the destination's.
                bindPort = connection.startRemoteForwarding(rule.getBoundAddress(), rule.getLocalPort(),
                        rule.getHost(), rule.getRemotePort());
            } else if ("Dynamic Rule".equals(type)) {
                bindPort = connection.startDynamicForwarding(rule.getBoundAddress(), rule.getLocalPort());
            } else {
                bindPort = connection.startLocalForwarding(rule.getBoundAddress(), rule.getLocalPort(),
                        rule.getHost(), rule.getRemotePort());
            }
        } catch (SshConnection.SshException e) {
            disconnectQuietly();
            notifyOnFail(e.code, 0, e.code == SshConnection.ERROR_HOST_KEY && sshOptions.getLastFailure() != null
                    ? sshOptions.getLastFailure() : e.getMessage());
            return;
        } catch (IOException | RuntimeException e) {
            disconnectQuietly();
            notifyOnFail(SshConnection.ERROR_CONNECT, 0, "Port forwarding failed: " + e.getMessage());
            return;
        }
        connection.getSession().addCloseFutureListener(future -> notifyDisconnectedOnce());
        notifyOnConnected();
    }

    private void disconnectQuietly() {
        if (connection != null) connection.close();
    }

    private void notifyDisconnectedOnce() {
        if (disconnectNotified.compareAndSet(false, true)) notifyOnDisconnected();
    }

    @Override
    public void disconnect() {
        disconnectQuietly();
        notifyDisconnectedOnce();
    }
}
