package com.server.auditor.ssh.client.app;

import data.KeyValueStorageRepository;

import storage.KeyValueStorage;

/**
 * Wraps the KeyValueStorage from AppStorage, the same getter KeyValueGsonProvider uses for
 * TeamMembersOnlineCache.
 */
final class KeyValueStorageProvider extends hk.s_2<KeyValueStorageRepository>
        implements gk.a_2<KeyValueStorageRepository> {

    public static final KeyValueStorageProvider instance = new KeyValueStorageProvider();

    KeyValueStorageProvider() {
        super(0);
    }

    @Override
    public final KeyValueStorageRepository invoke() {
        KeyValueStorage keyValueStorage = AppStorage.getInstance().getKeyValueStorage();
        hk.r_2.e(
                keyValueStorage,
                "getInstance().keyValueStorage"
        );
        return new KeyValueStorageRepository(keyValueStorage);
    }
}
