/*
 * Lists device kinds, serialized with kotlinx.serialization through UserDeviceTypeSerializer.
 * Companion.serializer builds that serializer lazily through CachedSerializerDelegate and returns
 * the same cached instance after the first call.
 */
package com.server.auditor.ssh.client.synchronization.api.models;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable(with = UserDeviceTypeSerializer.class)
public enum UserDeviceType {
    IPHONE, GOOGLE, CHROME, DESKTOP, AMAZON, ACCOUNT_MANAGEMENT, UNKNOWN;

    public static final Companion Companion = new Companion(null);
    /**
     * PUBLICATION mode lets concurrent first callers each run the initializer but keeps only the
     * first published value; here every run yields the same singleton.
     */
    private static final Lazy<KSerializer<Object>> cachedSerializerDelegate = LazyKt.lazy(
            LazyThreadSafetyMode.PUBLICATION, CachedSerializerDelegate.INSTANCE);

    public static final class Companion {
        private final Lazy<KSerializer<Object>> getCachedSerializerDelegate() {
            return UserDeviceType.cachedSerializerDelegate;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final KSerializer<UserDeviceType> serializer() {
            return (KSerializer) getCachedSerializerDelegate().getValue();
        }
    }
}
