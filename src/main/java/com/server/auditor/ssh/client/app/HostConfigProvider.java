package com.server.auditor.ssh.client.app;

import repo.HostConfigRepository;

final class HostConfigProvider extends hk.s_2<HostConfigRepository> implements gk.a_2<HostConfigRepository> {

    public static final HostConfigProvider instance = new HostConfigProvider();

    HostConfigProvider() {
        super(0);
    }

    @Override
    public final HostConfigRepository invoke() {
        SyncRestProvider apiKeyHolder = AppServices.instance.getApiKeyHolder();
        // Takes the key holder, the one-thread pool and the plain Gson without null fields.
        return new HostConfigRepository(apiKeyHolder, AppServices.instance.getFixedPoolExecutor(), AppServices.instance.getGson());
    }
}
