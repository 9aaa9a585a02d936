/*
 * Builds the HostStoreRepository behind AppServices.getHostStore from the shared SyncRestProvider,
 * fixed pool dispatcher and plain Gson. The three getters run in that order and fill their holders
 * if empty.
 */
package com.server.auditor.ssh.client.app;

import remote.HostStoreRepository;

final class HostStoreProvider extends kotlin.jvm.internal.Lambda<HostStoreRepository> implements kotlin.jvm.functions.Function0<HostStoreRepository> {

    public static final HostStoreProvider instance = new HostStoreProvider();

    HostStoreProvider() {
        super(0);
    }

    @Override
    public final HostStoreRepository invoke() {
        SyncRestProvider apiKeyHolder = AppServices.instance.getApiKeyHolder();
        return new HostStoreRepository(apiKeyHolder, AppServices.instance.getFixedPoolExecutor(), AppServices.instance.getGson());
    }
}
