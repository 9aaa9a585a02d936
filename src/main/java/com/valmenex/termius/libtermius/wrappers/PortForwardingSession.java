/*
 * A background TerminalSession around a port-forwarding transport. The constructor subscribes a
 * listener that turns the transport's connect, disconnect and fail events into the session's
 * notify calls. A failure during connect processing is reported the same way as a transport
 * failure. The success hooks are empty, so connect and disconnect are reported only through the
 * transport listener.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.valmenex.terminal.sessions.common.base.TerminalSession;

import com.valmenex.terminal.transport.common.base.TerminalTransport;

import types.SessionType;

/**
 * Background session that forwards the state changes of its port forwarding transport.
 */

public final class PortForwardingSession extends TerminalSession<PortForwardingSessionTransport> {

    public PortForwardingSession(PortForwardingSessionTransport transport) {
        super(SessionType.Background, transport);

        // Field initializers run after super() returns and before this line, so the listener is
        // already set when it is registered.
        transport.setOnSessionTransportStateChanged(onPfSessionTransportChanged);
    }

    private final TerminalTransport.StateListener onPfSessionTransportChanged = new TerminalTransport.StateListener() {
        @Override
        public void onConnected() {
            notifyOnConnect();
        }

        @Override
        public void onDisconnected() {
            notifyOnDisconnect();
        }

        @Override
        public void onFail(int errorCode, int subErrorCode, final String errorMessage) {
            notifyFailed(errorCode, subErrorCode, errorMessage);
        }
    };

    @Override
    protected void onConnectProcessingFailed(int errorCode, int subErrorCode, String errorMessage) {
        notifyFailed(errorCode, subErrorCode, errorMessage);
    }

    /**
     * Left empty: connection is reported only when the transport calls onConnected.
     */
    @Override
    protected void onConnectProcessingSuccessful() {

    }

    @Override
    protected void onDisconnectProcessingSuccessful() {

    }

}
