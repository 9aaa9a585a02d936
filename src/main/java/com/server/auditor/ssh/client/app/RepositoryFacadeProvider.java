/*
 * Builds the RepositoryFacade behind AppServices.getRepositoryFacade from the shared
 * SyncRestProvider, fixed pool dispatcher and plain Gson. NavigationProvider requests it, so the
 * first navigation request builds it.
 */
package com.server.auditor.ssh.client.app;

import repo.RepositoryFacade;

final class RepositoryFacadeProvider extends kotlin.jvm.internal.Lambda<RepositoryFacade> implements kotlin.jvm.functions.Function0<RepositoryFacade> {

    public static final RepositoryFacadeProvider instance = new RepositoryFacadeProvider();

    RepositoryFacadeProvider() {
        super(0);
    }

    @Override
    public final RepositoryFacade invoke() {
        SyncRestProvider apiKeyHolder = AppServices.instance.getApiKeyHolder();
        return new RepositoryFacade(apiKeyHolder, AppServices.instance.getFixedPoolExecutor(), AppServices.instance.getGson());
    }
}
