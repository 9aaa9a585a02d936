/*
 * Builds the AccountSettingsRepository behind AppServices.getAccountSettings from the shared
 * SyncRestProvider and the fixed pool dispatcher. The lazy holder calls invoke once, on first
 * access, and returns that same repository afterwards.
 */
package com.server.auditor.ssh.client.app;

import account.AccountSettingsRepository;

final class AccountSettingsProvider extends kotlin.jvm.internal.Lambda<AccountSettingsRepository>
        implements kotlin.jvm.functions.Function0<AccountSettingsRepository> {

    public static final AccountSettingsProvider instance = new AccountSettingsProvider();

    AccountSettingsProvider() {
        super(0);
    }

    @Override
    public final AccountSettingsRepository invoke() {
        SyncRestProvider apiKeyHolder = AppServices.instance.getApiKeyHolder();
        return new AccountSettingsRepository(apiKeyHolder, AppServices.instance.getFixedPoolExecutor());
    }
}
