package com.server.auditor.ssh.client.app;

import data.ConnectorRepository;

/**
 * Takes the API key holder and the one-thread pool from getFixedPoolExecutor.
 */
final class ConnectorProvider extends hk.s_2<ConnectorRepository> implements gk.a_2<ConnectorRepository> {

    public static final ConnectorProvider instance = new ConnectorProvider();

    ConnectorProvider() {
        super(0);
    }

    @Override
    public final ConnectorRepository invoke() {
        SyncRestProvider apiKeyHolder = AppServices.instance.getApiKeyHolder();
        return new ConnectorRepository(apiKeyHolder, AppServices.instance.getFixedPoolExecutor());
    }
}
