// Plain stand-in for the terminal library's Mosh client transport: Mosh needs the native mosh
// client (UDP, its own crypto), which is not available, so connecting reports a failure.
package com.valmenex.terminal.transport.mosh;

import com.valmenex.terminal.transport.common.base.SessionTransport;

import terminaltypes.TransportType;

public class MoshClientSessionTransport extends SessionTransport {

    /** Posted when a Mosh session is paused or resumed. */
    public static class OnPauseResumeMoshEvent {
    }

    private final String host;
    private final int port;

    public MoshClientSessionTransport(String host, int port, String key) {
        this.host = host;
        this.port = port;
    }

    @Override
    public void connect() {
        notifyOnFail(1, 0, "Mosh client is not available (" + host + ":" + port + ")");
    }

    @Override
    public void disconnect() {
        notifyOnDisconnected();
    }

    @Override
    public TransportType getTransportType() {
        return TransportType.MOSH;
    }
}
