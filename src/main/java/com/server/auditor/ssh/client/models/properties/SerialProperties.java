/*
 * Serial-link settings: device, baud rate, data bits, parity, stop bits and flow control are set
 * once in the constructor and only read afterwards. The class defines no patch method of its own.
 */
package com.server.auditor.ssh.client.models.properties;

import android.hardware.usb.UsbDevice;

/** Settings of a USB serial connection. The device is not stored. */
public class SerialProperties extends ConnectionProperties {

    /**
     * Being transient, this field is skipped by Java serialization, so a deserialized copy holds
     * null here while the numeric settings survive.
     */
    private final transient UsbDevice usbDevice;
    private final int baudRate;
    private final int dataBits;
    private final int parity;
    private final int stopBits;
    private final int flowControl;

    public SerialProperties(UsbDevice usbDevice, int baudRate, int dataBits, int parity, int stopBits, int flowControl) {
        this.usbDevice = usbDevice;
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.parity = parity;
        this.stopBits = stopBits;
        this.flowControl = flowControl;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public int getDataBits() {
        return dataBits;
    }

    public int getParity() {
        return parity;
    }

    public int getStopBits() {
        return stopBits;
    }

    public int getFlowControl() {
        return flowControl;
    }
}
