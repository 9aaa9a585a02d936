package com.server.auditor.ssh.client.app;

import data.ExportRepository;

final class ExportProvider extends kotlin.jvm.internal.Lambda<ExportRepository> implements kotlin.jvm.functions.Function0<ExportRepository> {

    public static final ExportProvider instance = new ExportProvider();

    ExportProvider() {
        super(0);
    }

    @Override
    public final ExportRepository invoke() {
        SyncRestProvider apiKeyHolder = AppServices.instance.getApiKeyHolder();
        // Takes the key holder and the one-thread pool from getFixedPoolExecutor.
        return new ExportRepository(apiKeyHolder, AppServices.instance.getFixedPoolExecutor());
    }
}
