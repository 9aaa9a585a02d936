package com.server.auditor.ssh.client.app;

import repo.KeyValueCache;

final class KeyValueCacheProvider extends hk.s_2<KeyValueCache> implements gk.a_2<KeyValueCache> {

    public static final KeyValueCacheProvider instance = new KeyValueCacheProvider();

    KeyValueCacheProvider() {
        super(0);
    }

    @Override
    public final KeyValueCache invoke() {
        // Wraps the insensitive key-value repository from AppStorage, the same getter several
        // other providers here use.
        InsensitiveKeyValueRepository repository = AppStorage.getInstance()
                .getInsensitiveKeyValueRepository();
        hk.r_2.e(
                repository,
                "getInstance().insensitiveKeyValueRepository"
        );
        return new KeyValueCache(repository);
    }
}
