/*
 * Builds a serial session transport from serial properties: the USB device, baud rate, data bits,
 * parity, stop bits and flow control. Each create call reads the properties again, so changes made
 * to the properties object show up in transports created afterwards.
 */
package telvetor;

import com.valmenex.terminal.transport.common.base.SessionTransport;
import com.valmenex.terminal.transport.serial.SerialSessionTransport;
import com.server.auditor.ssh.client.models.properties.SerialProperties;
import com.server.auditor.ssh.client.ssh.creators.common.base.SessionCreator;

import kotlin.jvm.internal.Intrinsics;

public final class SerialTransportCreator implements SessionCreator<SessionTransport> {

    private final SerialProperties properties;

    public SerialTransportCreator(SerialProperties properties) {
        Intrinsics.checkNotNullParameter(properties, "properties");
        this.properties = properties;
    }

    @Override
    public SessionTransport create() {
        return new SerialSessionTransport(
                properties.getUsbDevice(),
                properties.getBaudRate(),
                properties.getDataBits(),
                properties.getParity(),
                properties.getStopBits(),
                properties.getFlowControl()
        );
    }
}
