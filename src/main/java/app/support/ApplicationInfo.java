/*
 * Holds the OS version, app version, device brand and device model as immutable values, with
 * equality, hashing and a text form that each cover all four fields. The no-argument constructor
 * goes through the mask constructor, which fills any argument whose bit is set from the device
 * build information or a fixed app version string. Nulls are allowed in every field and are
 * treated as equal to each other.
 */
package app.support;

import android.os.Build;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ApplicationInfo {
    private final String osVersion;
    private final String appVersion;
    private final String deviceBrand;
    private final String deviceModel;

    public ApplicationInfo(String osVersion, String appVersion, String deviceBrand, String deviceModel) {
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.deviceBrand = deviceBrand;
        this.deviceModel = deviceModel;
    }

    public ApplicationInfo() {
        // Mask 15 is 1|2|4|8, so all four bits are set and every null passed here is replaced by
        // its default.
        this(null, null, null, null, 15, null);
    }

    // Each set bit of the mask replaces the matching argument with its default value.
    public ApplicationInfo(String osVersion, String appVersion, String deviceBrand, String deviceModel, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // For example, a mask of 6 (2|4) keeps osVersion and deviceModel but uses "5.9.0" and
        // Build.BRAND.
        this((mask & 1) != 0 ? Build.VERSION.RELEASE : osVersion, (mask & 2) != 0 ? "5.9.0" : appVersion, (mask & 4) != 0 ? Build.BRAND : deviceBrand, (mask & 8) != 0 ? Build.MODEL : deviceModel);
    }

    public final String getOsVersion() {
        return this.osVersion;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final String getDeviceBrand() {
        return this.deviceBrand;
    }

    public final String getDeviceModel() {
        return this.deviceModel;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ApplicationInfo)) {
            return false;
        }
        ApplicationInfo applicationInfo = (ApplicationInfo) other;
        // Intrinsics.areEqual compares null-safely, so two null fields count as equal, while a
        // null and a non-null value differ.
        if (!Intrinsics.areEqual(this.osVersion, applicationInfo.osVersion) || !Intrinsics.areEqual(this.appVersion, applicationInfo.appVersion) || !Intrinsics.areEqual(this.deviceBrand, applicationInfo.deviceBrand) || !Intrinsics.areEqual(this.deviceModel, applicationInfo.deviceModel)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The result is ((h1*31 + h2)*31 + h3)*31 + h4 in field order, with a null field giving 0.
        // So an object with all fields null hashes to 0, which is consistent with equals treating
        // nulls as equal.
        String osVersion = this.osVersion;
        int deviceModelHash = 0;
        int hashCode = (osVersion == null ? 0 : osVersion.hashCode()) * 31;
        String appVersion = this.appVersion;
        int hashCode2 = (hashCode + (appVersion == null ? 0 : appVersion.hashCode())) * 31;
        String deviceBrand = this.deviceBrand;
        int hashCode3 = (hashCode2 + (deviceBrand == null ? 0 : deviceBrand.hashCode())) * 31;
        String deviceModel = this.deviceModel;
        if (deviceModel != null) {
            deviceModelHash = deviceModel.hashCode();
        }
        return hashCode3 + deviceModelHash;
    }

    @Override
    public String toString() {
        return "ApplicationInfo(osVersion=" + this.osVersion + ", appVersion=" + this.appVersion + ", deviceBrand=" + this.deviceBrand + ", deviceModel=" + this.deviceModel + ')';
    }
}
