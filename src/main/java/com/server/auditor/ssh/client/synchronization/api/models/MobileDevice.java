/*
 * A plain mutable holder with one private field and one getter/setter pair per device attribute.
 * No setter checks or converts its input, so each string stays null and active stays false until
 * it is set. The getters of MobileDeviceHelper in this package line up by name with several of
 * these setters: name, sub-name, token, OS version and app version.
 */
package com.server.auditor.ssh.client.synchronization.api.models;

/**
 * The device a sign-in is made from, as it is sent to the account service.
 */
public class MobileDevice {

    private String name;
    private String subName;
    /**
     * MobileDeviceHelper.getToken returns Build.FINGERPRINT, which is a value that fits this
     * field.
     */
    private String token;
    private String osVersion;
    private String mobileType;
    private String appVersion;
    /**
     * A primitive, so an unset device reads as inactive rather than null.
     */
    private boolean active;
    /**
     * No MobileDeviceHelper getter supplies this value, so it has to be set from somewhere else.
     */
    private String pushToken;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getMobileType() {
        return mobileType;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
