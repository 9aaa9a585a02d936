/*
 * Builds the KeyStoreRepository behind AppServices.getKeyStore from the same SyncRestProvider and
 * fixed pool dispatcher that KeyStorageProvider uses, so both repositories share one API key
 * source and one worker thread.
 */
package com.server.auditor.ssh.client.app;

import team.KeyStoreRepository;

final class KeyStoreProvider extends kotlin.jvm.internal.Lambda<KeyStoreRepository> implements kotlin.jvm.functions.Function0<KeyStoreRepository> {

    public static final KeyStoreProvider instance = new KeyStoreProvider();

    KeyStoreProvider() {
        super(0);
    }

    @Override
    public final KeyStoreRepository invoke() {
        SyncRestProvider apiKeyHolder = AppServices.instance.getApiKeyHolder();
        return new KeyStoreRepository(apiKeyHolder, AppServices.instance.getFixedPoolExecutor());
    }
}
