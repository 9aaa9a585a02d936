/*
 * Builds the ApiClient behind AppServices.getAccount from the shared SyncRestProvider and the
 * fixed pool dispatcher. The accountProvider lazy holder calls invoke on first access and keeps
 * the result.
 */
package com.server.auditor.ssh.client.app;

import twofactorauth.ApiClient;

final class AccountProvider extends kotlin.jvm.internal.Lambda<ApiClient> implements kotlin.jvm.functions.Function0<ApiClient> {

    public static final AccountProvider instance = new AccountProvider();

    AccountProvider() {
        super(0);
    }

    @Override
    public final ApiClient invoke() {
        SyncRestProvider apiKeyHolder = AppServices.instance.getApiKeyHolder();
        return new ApiClient(apiKeyHolder, AppServices.instance.getFixedPoolExecutor());
    }
}
