package com.server.auditor.ssh.client.app;

import remote.HostRuleRepository;

final class HostRuleProvider extends hk.s_2<HostRuleRepository> implements gk.a_2<HostRuleRepository> {

    public static final HostRuleProvider instance = new HostRuleProvider();

    HostRuleProvider() {
        super(0);
    }

    @Override
    public final HostRuleRepository invoke() {
        SyncRestProvider apiKeyHolder = AppServices.instance.getApiKeyHolder();
        // Uses the key holder and the one-thread pool, so its tasks queue with the other
        // repositories.
        return new HostRuleRepository(apiKeyHolder, AppServices.instance.getFixedPoolExecutor());
    }
}
