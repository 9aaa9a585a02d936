/*
 * Serializes UserDeviceType via the shared EnumSerializer, given all constants and UNKNOWN as its
 * default; one instance is built at class load.
 */
package com.server.auditor.ssh.client.synchronization.api.models;

import serializers.EnumSerializer;

public final class UserDeviceTypeSerializer extends EnumSerializer<UserDeviceType> {
    public static final UserDeviceTypeSerializer INSTANCE;

    private UserDeviceTypeSerializer() {
        super(UserDeviceType.values(), UserDeviceType.UNKNOWN);
    }

    static {
        INSTANCE = new UserDeviceTypeSerializer();
    }
}
