/*
 * Builds the SyncEngine behind AppServices.getSyncEngine and getRateUsController. Its inputs are a
 * new Clock, AppVersionProvider and ActionTracker, the shared SyncDataRepository, and an event
 * source over AppComponent's SyncServiceHelper.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import analytics.AnalyticsTracker;

import app.data.ActionTracker;
import app.data.AppVersionProvider;
import app.data.Clock;

import syncstate.HelperEventSource;
import syncstate.SyncDataRepository;
import syncstate.SyncEngine;

final class SyncEngineProvider extends kotlin.jvm.internal.Lambda<SyncEngine> implements kotlin.jvm.functions.Function0<SyncEngine> {

    public static final SyncEngineProvider instance = new SyncEngineProvider();

    SyncEngineProvider() {
        super(0);
    }

    @Override
    public final SyncEngine invoke() {
        // These three are made new for the engine and are passed to no other object in
        // AppServices.
        Clock clock = new Clock();
        AppVersionProvider appVersionProvider = new AppVersionProvider();
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                analyticsTracker,
                "getInstance()"
        );
        // ActionTracker wraps the analytics singleton, which is null-checked first, so a missing
        // tracker fails here with the call text.
        ActionTracker actionTracker = new ActionTracker(analyticsTracker);
        SyncDataRepository syncData = AppServices.instance.getSyncData();
        SyncServiceHelper helper = AppComponent.getInstance()
                .getSyncServiceHelper();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                helper,
                "getInstance().syncServiceHelper"
        );
        // A new HelperEventSource, distinct from the one SyncCoordinatorProvider builds, though
        // both wrap the helper AppComponent returns.
        HelperEventSource helperEventSource = new HelperEventSource(helper);
        return new SyncEngine(clock, appVersionProvider, actionTracker, syncData, helperEventSource);
    }
}
