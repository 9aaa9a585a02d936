/*
 * Builds a MobileDevice record for sync. It copies name, sub-name, token, OS version, type and app
 * version from the helper, marks the device active, and attaches a push token read as raw bytes
 * from key-value storage and decoded as UTF-8.
 */
package device;

import com.server.auditor.ssh.client.synchronization.api.models.MobileDevice;
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper;

import storage.KeyValueStorage;

/**
 * Factory class for MobileDevice model
 */

public final class MobileDeviceFactory {

    private final MobileDeviceHelper deviceInfoHelper;
    private final KeyValueStorage keyValueStorage;

    public MobileDeviceFactory(
            MobileDeviceHelper deviceInfoHelper,
            KeyValueStorage keyValueStorage
    ) {
        this.deviceInfoHelper = deviceInfoHelper;
        this.keyValueStorage = keyValueStorage;
    }

    public final MobileDevice createDevice() {
        MobileDevice device = new MobileDevice();
        device.setName(deviceInfoHelper.getName());
        device.setSubName(deviceInfoHelper.getSubName());
        device.setToken(deviceInfoHelper.getToken());
        device.setOsVersion(deviceInfoHelper.getOsVersion());
        device.setMobileType(deviceInfoHelper.getType());
        device.setAppVersion(deviceInfoHelper.getAppVersion());
        device.setActive(true);

        final byte[] emptyArray = new byte[0];

        // The empty array is the fallback when nothing is stored under this key, so the device
        // then gets an empty push token rather than null.
        final byte[] pushTokenRaw = keyValueStorage.getBytes("66636D5F707573685F746F6B656E", emptyArray);
        final String pushToken =  new String(pushTokenRaw, kotlin.text.Charsets.UTF_8);
        device.setPushToken(pushToken);
        return device;
    }
}
