/*
 * Builds the KeyValueStorageRepository behind AppServices.getKeyValueStorage over AppStorage's
 * key-value storage. SyncManagerProvider asks for it too, so both share the one cached repository.
 */
package com.server.auditor.ssh.client.app;

import data.KeyValueStorageRepository;

import storage.KeyValueStorage;

final class KeyValueStorageProvider extends kotlin.jvm.internal.Lambda<KeyValueStorageRepository>
        implements kotlin.jvm.functions.Function0<KeyValueStorageRepository> {

    public static final KeyValueStorageProvider instance = new KeyValueStorageProvider();

    KeyValueStorageProvider() {
        super(0);
    }

    @Override
    public final KeyValueStorageRepository invoke() {
        KeyValueStorage keyValueStorage = AppStorage.getInstance().getKeyValueStorage();
        // A null storage fails here at once, naming the call.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                keyValueStorage,
                "getInstance().keyValueStorage"
        );
        return new KeyValueStorageRepository(keyValueStorage);
    }
}
