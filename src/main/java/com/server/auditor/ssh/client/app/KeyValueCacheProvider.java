/*
 * Builds the KeyValueCache behind AppServices.getKeyValueCache over AppStorage's insensitive
 * key-value repository. NavigationProvider pulls it in, so the first navigation request builds
 * this too.
 */
package com.server.auditor.ssh.client.app;

import repo.KeyValueCache;

final class KeyValueCacheProvider extends kotlin.jvm.internal.Lambda<KeyValueCache> implements kotlin.jvm.functions.Function0<KeyValueCache> {

    public static final KeyValueCacheProvider instance = new KeyValueCacheProvider();

    KeyValueCacheProvider() {
        super(0);
    }

    @Override
    public final KeyValueCache invoke() {
        InsensitiveKeyValueRepository repository = AppStorage.getInstance()
                .getInsensitiveKeyValueRepository();
        // A null from AppStorage fails here at once with the call text.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                repository,
                "getInstance().insensitiveKeyValueRepository"
        );
        return new KeyValueCache(repository);
    }
}
