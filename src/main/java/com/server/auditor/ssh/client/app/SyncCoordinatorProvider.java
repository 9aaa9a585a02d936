/*
 * Builds the SyncCoordinator behind AppServices.getSyncCoordinator from the shared
 * SyncDataRepository and two adapters over AppComponent's SyncServiceHelper, one for events and
 * one for commands.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import syncstate.HelperCommandSource;
import syncstate.HelperEventSource;
import syncstate.SyncCoordinator;
import syncstate.SyncDataRepository;

final class SyncCoordinatorProvider extends kotlin.jvm.internal.Lambda<SyncCoordinator> implements kotlin.jvm.functions.Function0<SyncCoordinator> {

    public static final SyncCoordinatorProvider instance = new SyncCoordinatorProvider();

    SyncCoordinatorProvider() {
        super(0);
    }

    @Override
    public final SyncCoordinator invoke() {
        // getSyncData returns the same cached repository that SyncEngineProvider uses, so the
        // coordinator and the engine share sync data.
        SyncDataRepository syncData = AppServices.instance.getSyncData();
        // The helper is fetched and null-checked separately for each adapter. Both calls go to
        // AppComponent, so each adapter wraps whatever it holds at that time.
        SyncServiceHelper eventHelper = AppComponent.getInstance()
                .getSyncServiceHelper();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                eventHelper,
                "getInstance().syncServiceHelper"
        );
        HelperEventSource helperEventSource = new HelperEventSource(eventHelper);
        SyncServiceHelper commandHelper = AppComponent.getInstance()
                .getSyncServiceHelper();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                commandHelper,
                "getInstance().syncServiceHelper"
        );
        return new SyncCoordinator(syncData, helperEventSource, new HelperCommandSource(commandHelper));
    }
}
