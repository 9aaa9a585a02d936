/*
 * Builds the KeyStorageRepository behind AppServices.getKeyStorage from the shared
 * SyncRestProvider and the fixed pool dispatcher. Its default lazy holder locks on first access,
 * so the repository is built once.
 */
package com.server.auditor.ssh.client.app;

import team.KeyStorageRepository;

final class KeyStorageProvider extends kotlin.jvm.internal.Lambda<KeyStorageRepository> implements kotlin.jvm.functions.Function0<KeyStorageRepository> {

    public static final KeyStorageProvider instance = new KeyStorageProvider();

    KeyStorageProvider() {
        super(0);
    }

    @Override
    public final KeyStorageRepository invoke() {
        SyncRestProvider apiKeyHolder = AppServices.instance.getApiKeyHolder();
        return new KeyStorageRepository(apiKeyHolder, AppServices.instance.getFixedPoolExecutor());
    }
}
