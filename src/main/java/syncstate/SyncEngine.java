package syncstate;

import app.data.ActionTracker;
import app.data.AppVersionProvider;
import app.data.Clock;

/** Decides on prompts after sync results (app version, time and tracked actions). */
public final class SyncEngine {

    private final Clock clock;
    private final AppVersionProvider appVersionProvider;
    private final ActionTracker actionTracker;
    private final SyncDataRepository syncData;
    private final HelperEventSource eventSource;

    public SyncEngine(Clock clock, AppVersionProvider appVersionProvider, ActionTracker actionTracker, SyncDataRepository syncData, HelperEventSource eventSource) {
        this.clock = clock;
        this.appVersionProvider = appVersionProvider;
        this.actionTracker = actionTracker;
        this.syncData = syncData;
        this.eventSource = eventSource;
    }
}
