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
        // Mask 15 sets all four bits (1|2|4|8), so every field takes its default:
        // Build.VERSION.RELEASE, "5.9.0", Build.BRAND and Build.MODEL.
        this(null, null, null, null, 15, null);
    }

    // Each set bit of the mask replaces the matching argument with its default value.
    public ApplicationInfo(String str, String str2, String str3, String str4, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // For example, a mask of 6 (2|4) keeps str and str4 but uses "5.9.0" and Build.BRAND.
        this((i2 & 1) != 0 ? Build.VERSION.RELEASE : str, (i2 & 2) != 0 ? "5.9.0" : str2, (i2 & 4) != 0 ? Build.BRAND : str3, (i2 & 8) != 0 ? Build.MODEL : str4);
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
        // Intrinsics.areEqual counts two nulls as equal, so instances with the same null fields
        // match.
        if (!Intrinsics.areEqual(this.osVersion, applicationInfo.osVersion) || !Intrinsics.areEqual(this.appVersion, applicationInfo.appVersion) || !Intrinsics.areEqual(this.deviceBrand, applicationInfo.deviceBrand) || !Intrinsics.areEqual(this.deviceModel, applicationInfo.deviceModel)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.osVersion;
        int i2 = 0;
        // A null field hashes as 0. Fields are folded in the same order that equals compares them,
        // multiplying by 31 each step.
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.appVersion;
        int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.deviceBrand;
        int hashCode3 = (hashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.deviceModel;
        if (str4 != null) {
            i2 = str4.hashCode();
        }
        return hashCode3 + i2;
    }

    @Override
    public String toString() {
        return "ApplicationInfo(osVersion=" + this.osVersion + ", appVersion=" + this.appVersion + ", deviceBrand=" + this.deviceBrand + ", deviceModel=" + this.deviceModel + ')';
    }
}
