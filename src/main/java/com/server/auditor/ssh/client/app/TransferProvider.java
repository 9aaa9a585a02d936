/*
 * Builds the SecurityTokenApiRepository behind AppServices.getTransfer from the shared
 * SyncRestProvider, fixed pool dispatcher and plain Gson. The NONE-mode transfer holder builds it
 * once, on first access from one thread at a time.
 */
package com.server.auditor.ssh.client.app;

import featureflags.SecurityTokenApiRepository;

final class TransferProvider extends kotlin.jvm.internal.Lambda<SecurityTokenApiRepository> implements kotlin.jvm.functions.Function0<SecurityTokenApiRepository> {

    public static final TransferProvider instance = new TransferProvider();

    TransferProvider() {
        super(0);
    }

    @Override
    public final SecurityTokenApiRepository invoke() {
        SyncRestProvider apiKeyHolder = AppServices.instance.getApiKeyHolder();
        return new SecurityTokenApiRepository(apiKeyHolder, AppServices.instance.getFixedPoolExecutor(), AppServices.instance.getGson());
    }
}
