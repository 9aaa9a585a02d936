/*
 * Builds the SshConfigRepository behind AppServices.getSshConfig from the shared SyncRestProvider
 * and fixed pool dispatcher. NavigationProvider asks for it, so the first navigation request
 * builds it.
 */
package com.server.auditor.ssh.client.app;

import repo.SshConfigRepository;

final class SshConfigProvider extends kotlin.jvm.internal.Lambda<SshConfigRepository> implements kotlin.jvm.functions.Function0<SshConfigRepository> {

    public static final SshConfigProvider instance = new SshConfigProvider();

    SshConfigProvider() {
        super(0);
    }

    @Override
    public final SshConfigRepository invoke() {
        SyncRestProvider apiKeyHolder = AppServices.instance.getApiKeyHolder();
        return new SshConfigRepository(apiKeyHolder, AppServices.instance.getFixedPoolExecutor());
    }
}
