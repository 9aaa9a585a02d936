/*
 * Forwards session lifecycle calls, log messages and account-screen views to a single
 * AnalyticsTracker held for the object's lifetime. Each method is a one-line delegation, and the
 * class keeps no state of its own beyond that tracker.
 */
package app.analytics;

import analytics.AnalyticsTracker;
import kotlin.jvm.internal.Intrinsics;

public final class AnalyticsBridge {
    private final AnalyticsTracker analytics;

    public AnalyticsBridge(AnalyticsTracker avoAnalytics) {
        // Fails fast on a null tracker, so no later delegation can hit a null reference.
        Intrinsics.checkNotNullParameter(avoAnalytics, "avoAnalytics");
        analytics = avoAnalytics;
    }

    public final void startSession() {
        analytics.startSession();
    }

    public final void pauseSession() {
        analytics.pauseSession();
    }

    public final void resumeSession() {
        analytics.resumeSession();
    }

    public final void logMessage(String message) {
        // A null message is rejected here, before it reaches the tracker.
        Intrinsics.checkNotNullParameter(message, "message");
        analytics.logMessage(message);
    }

    public final void endSession() {
        analytics.endSession();
    }

    public final void trackPersonalAccountScreen() {
        analytics.trackPersonalAccountScreen();
    }

    public final void trackTeamAccountScreen() {
        analytics.trackTeamAccountScreen();
    }
}
