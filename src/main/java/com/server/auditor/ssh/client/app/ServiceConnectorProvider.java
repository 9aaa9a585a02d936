/*
 * Builds the RequestCentrifugeTokenRepository behind AppServices.getServiceConnector from the
 * shared SyncRestProvider and fixed pool dispatcher. SyncManagerProvider takes this same instance,
 * and its default lazy holder builds it once even under concurrent first calls.
 */
package com.server.auditor.ssh.client.app;

import app.data.RequestCentrifugeTokenRepository;

final class ServiceConnectorProvider extends kotlin.jvm.internal.Lambda<RequestCentrifugeTokenRepository>
        implements kotlin.jvm.functions.Function0<RequestCentrifugeTokenRepository> {

    public static final ServiceConnectorProvider instance = new ServiceConnectorProvider();

    ServiceConnectorProvider() {
        super(0);
    }

    @Override
    public final RequestCentrifugeTokenRepository invoke() {
        SyncRestProvider apiKeyHolder = AppServices.instance.getApiKeyHolder();
        return new RequestCentrifugeTokenRepository(apiKeyHolder, AppServices.instance.getFixedPoolExecutor());
    }
}
