package app.analytics;

import analytics.AnalyticsTracker;
import hk.r_2;

/**
 * Forwards session lifecycle calls and log messages to the tracker given at construction, adding
 * no logic of its own.
 */
public final class AnalyticsBridge {
    private final AnalyticsTracker analytics;

    public AnalyticsBridge(AnalyticsTracker avoAnalytics) {
        r_2.f(avoAnalytics, "avoAnalytics");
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
        r_2.f(message, "message");
        analytics.logMessage(message);
    }

    public final void endSession() {
        analytics.endSession();
    }
}
