/*
 * Builds the ConnectorRepository from the shared SyncRestProvider and the fixed pool dispatcher.
 * SyncManagerProvider takes it through getConnector, so both use this one object.
 */
package com.server.auditor.ssh.client.app;

import data.ConnectorRepository;

final class ConnectorProvider extends kotlin.jvm.internal.Lambda<ConnectorRepository> implements kotlin.jvm.functions.Function0<ConnectorRepository> {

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
