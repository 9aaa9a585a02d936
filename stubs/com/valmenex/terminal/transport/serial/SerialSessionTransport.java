// Plain stand-in for the terminal library's USB serial transport: there is no USB device here, so
// connecting reports a failure.
package com.valmenex.terminal.transport.serial;

import com.valmenex.terminal.transport.common.base.SessionTransport;

import terminaltypes.TransportType;

public class SerialSessionTransport extends SessionTransport {

    public SerialSessionTransport(Object usbDevice, int baudRate, int dataBits, int parity, int stopBits, int flowControl) {
    }

    @Override
    public void connect() {
        notifyOnFail(1, 0, "USB serial is not available");
    }

    @Override
    public void disconnect() {
        notifyOnDisconnected();
    }

    @Override
    public TransportType getTransportType() {
        return TransportType.Serial;
    }
}
