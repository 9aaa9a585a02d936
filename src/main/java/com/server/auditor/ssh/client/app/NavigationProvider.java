/*
 * Builds the NavigationRouter behind AppServices.getNavigation from five cached AppServices
 * objects plus the analytics tracker and AppStorage singletons. Each of the five comes through a
 * getter, so the first navigation request may build all of them and, through them, the
 * SyncRestProvider, the fixed pool dispatcher and Gson.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.navigation.NavigationRouter;

import analytics.AnalyticsTracker;

import repo.ClockRepository;
import repo.IdentityRepository;
import repo.KeyValueCache;
import repo.RepositoryFacade;
import repo.SshConfigRepository;

final class NavigationProvider extends kotlin.jvm.internal.Lambda<NavigationRouter> implements kotlin.jvm.functions.Function0<NavigationRouter> {

    public static final NavigationProvider instance = new NavigationProvider();

    NavigationProvider() {
        super(0);
    }

    @Override
    public final NavigationRouter invoke() {
        IdentityRepository identity = AppServices.instance.getIdentity();
        SshConfigRepository sshConfig = AppServices.instance.getSshConfig();
        ClockRepository clock = AppServices.instance.getClock();
        KeyValueCache keyValueCache = AppServices.instance.getKeyValueCache();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        // Both singletons are null-checked at once, so a missing tracker or storage fails here
        // with the call text rather than inside the router.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(tracker, "getInstance()");
        RepositoryFacade repositoryFacade = AppServices.instance.getRepositoryFacade();
        AppStorage storage = AppStorage.getInstance();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(storage, "getInstance()");
        // The argument order follows the fetches above; NavigationRouter takes AppStorage itself,
        // not one of its repositories.
        return new NavigationRouter(
                identity,
                sshConfig,
                clock,
                keyValueCache,
                tracker,
                repositoryFacade,
                storage
        );
    }
}
