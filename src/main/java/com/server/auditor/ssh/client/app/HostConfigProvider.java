/*
 * Builds the HostConfigRepository behind AppServices.getHostConfig from the shared
 * SyncRestProvider, the fixed pool dispatcher and plain Gson. Its NONE-mode holder builds it once,
 * on first access from a single thread.
 */
package com.server.auditor.ssh.client.app;

import repo.HostConfigRepository;

final class HostConfigProvider extends kotlin.jvm.internal.Lambda<HostConfigRepository> implements kotlin.jvm.functions.Function0<HostConfigRepository> {

    public static final HostConfigProvider instance = new HostConfigProvider();

    HostConfigProvider() {
        super(0);
    }

    @Override
    public final HostConfigRepository invoke() {
        SyncRestProvider apiKeyHolder = AppServices.instance.getApiKeyHolder();
        return new HostConfigRepository(apiKeyHolder, AppServices.instance.getFixedPoolExecutor(), AppServices.instance.getGson());
    }
}
