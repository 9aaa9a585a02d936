package com.server.auditor.ssh.client.synchronization.api.models;

import android.os.Build;

/**
 * What the app tells the cloud API about this device.
 */
public class MobileDeviceHelper {

    /** The app version sent with every request (X-DEVICE-APP-VERSION). */
    public static final String APP_VERSION = "1.0";

    public String getAppVersion() {
        return APP_VERSION;
    }

    /** The device model, the name the account's device list shows. */
    public String getName() {
        return Build.MODEL;
    }

    public String getSubName() {
        return Build.MANUFACTURER;
    }

    /** The build fingerprint, which tells this device from the account's others. */
    public String getToken() {
        return Build.FINGERPRINT;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getType() {
        return "android";
    }
}
