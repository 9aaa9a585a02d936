/*
 * Returns the API key that AppStorage holds at the moment of each invoke. Nothing is cached here,
 * so a new or cleared key shows on the next call.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

final class ApiKeyProvider extends kotlin.jvm.internal.Lambda<ApiKey> implements kotlin.jvm.functions.Function0<ApiKey> {

    public static final ApiKeyProvider instance = new ApiKeyProvider();

    ApiKeyProvider() {
        super(0);
    }

    @Override
    public final ApiKey invoke() {
        return AppStorage.getInstance().getApiKey();
    }
}
