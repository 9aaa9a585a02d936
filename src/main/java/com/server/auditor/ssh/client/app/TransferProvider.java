package com.server.auditor.ssh.client.app;

import remote.TransferRepository;

final class TransferProvider extends kotlin.jvm.internal.Lambda<TransferRepository> implements kotlin.jvm.functions.Function0<TransferRepository> {

    public static final TransferProvider instance = new TransferProvider();

    TransferProvider() {
        super(0);
    }

    @Override
    public final TransferRepository invoke() {
        SyncRestProvider apiKeyHolder = AppServices.instance.getApiKeyHolder();
        // Takes the API key holder, the one-thread pool and the plain Gson, which leaves null
        // fields out.
        return new TransferRepository(apiKeyHolder, AppServices.instance.getFixedPoolExecutor(), AppServices.instance.getGson());
    }
}
