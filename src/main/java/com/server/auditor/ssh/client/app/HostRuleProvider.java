/*
 * Builds the HostRuleRepository behind AppServices.getHostRule from the shared SyncRestProvider
 * and the one-thread fixed pool dispatcher. Both are fetched through AppServices, so they are
 * built first if still empty.
 */
package com.server.auditor.ssh.client.app;

import remote.HostRuleRepository;

final class HostRuleProvider extends kotlin.jvm.internal.Lambda<HostRuleRepository> implements kotlin.jvm.functions.Function0<HostRuleRepository> {

    public static final HostRuleProvider instance = new HostRuleProvider();

    HostRuleProvider() {
        super(0);
    }

    @Override
    public final HostRuleRepository invoke() {
        SyncRestProvider apiKeyHolder = AppServices.instance.getApiKeyHolder();
        return new HostRuleRepository(apiKeyHolder, AppServices.instance.getFixedPoolExecutor());
    }
}
