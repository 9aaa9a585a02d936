package com.server.auditor.ssh.client.synchronization.api.models;

/**
 * What the app tells the cloud API about this device.
 */
public class MobileDeviceHelper {

    /** The app version sent with every request (X-DEVICE-APP-VERSION). */
    public static final String APP_VERSION = "1.0";

    public String getAppVersion() {
        return APP_VERSION;
    }
}
