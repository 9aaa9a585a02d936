// Stand-in for the terminal library's placeholder transport: an empty session drawn while the
// Mosh server is being started over exec; it connects to nothing.
package com.valmenex.terminal.transport.mosh;

import com.valmenex.terminal.transport.common.base.SessionTransport;

import terminaltypes.TransportType;

public class MoshSessionTransport extends SessionTransport {

    private final TransportType transportType;

    public MoshSessionTransport(TransportType transportType) {
        this.transportType = transportType;
    }

    @Override
    public void connect() {
    }

    @Override
    public void disconnect() {
        notifyOnDisconnected();
    }

    @Override
    public TransportType getTransportType() {
        return transportType;
    }
}
