/*
 * Forwards user-action events to the injected AnalyticsTracker. Each of the four methods calls the
 * tracker method of the same name with its arguments unchanged, and the class keeps no state of
 * its own.
 */
package app.data;

import analytics.AnalyticsTracker;
import kotlin.jvm.internal.Intrinsics;

public final class ActionTracker {
    private final AnalyticsTracker avoAnalytics;

    public ActionTracker(AnalyticsTracker avoAnalytics) {
        Intrinsics.checkNotNullParameter(avoAnalytics, "avoAnalytics");
        this.avoAnalytics = avoAnalytics;
    }

    public final void trackPrimary(int value) {
        avoAnalytics.trackPrimary(value);
    }

    /**
     * A null comment fails in the Kotlin null check before anything reaches the tracker.
     */
    public final void trackComment(int value, String comment) {
        Intrinsics.checkNotNullParameter(comment, "comment");
        avoAnalytics.trackComment(value, comment);
    }

    public final void trackSecondary(int value) {
        avoAnalytics.trackSecondary(value);
    }

    public final void trackReset() {
        avoAnalytics.trackReset();
    }
}
