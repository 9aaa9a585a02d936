/*
 * Wraps the UserDeviceTypeSerializer singleton in a no-argument function so UserDeviceType can
 * hand it to a lazy holder and fetch it only on first use.
 */
package com.server.auditor.ssh.client.synchronization.api.models;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.KSerializer;

final class CachedSerializerDelegate extends Lambda<KSerializer<Object>> implements Function0<KSerializer<Object>> {
    public static final CachedSerializerDelegate INSTANCE = new CachedSerializerDelegate();

    @Override
    public final KSerializer<Object> invoke() {
        return (KSerializer<Object>) (KSerializer) UserDeviceTypeSerializer.INSTANCE;
    }

    CachedSerializerDelegate() {
        super(0);
    }
}
