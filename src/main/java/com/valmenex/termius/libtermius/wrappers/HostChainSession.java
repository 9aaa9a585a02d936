package com.valmenex.termius.libtermius.wrappers;

import java.util.List;

/**
 * The hops of one jump-host chain: one port-forwarding session a hop, all logging into one
 * connection log, kept under the session id of the connection that goes through the chain.
 */
public class HostChainSession {
    private final List<PortForwardingSession> portForwardingSessions;
    private final int sessionId;
    private final ConnectionLogger connectionLogger;

    public HostChainSession(List<PortForwardingSession> portForwardingSessions, int sessionId, ConnectionLogger connectionLogger) {
        this.portForwardingSessions = portForwardingSessions;
        this.sessionId = sessionId;
        this.connectionLogger = connectionLogger;
    }

    public List<PortForwardingSession> getPortForwardingSessions() {
        return portForwardingSessions;
    }

    public ConnectionLogger getConnectionLogger() {
        return connectionLogger;
    }
}
