/*
 * Relays flow start and end events to the injected AnalyticsTracker without keeping state; the two
 * calls are independent, and nothing checks that an end follows a start.
 */
package app.data;

import analytics.AnalyticsTracker;
import kotlin.jvm.internal.Intrinsics;

public final class FlowTracker {
    private final AnalyticsTracker avoAnalytics;

    public FlowTracker(AnalyticsTracker avoAnalytics) {
        Intrinsics.checkNotNullParameter(avoAnalytics, "avoAnalytics");
        this.avoAnalytics = avoAnalytics;
    }

    public final void trackFlowStart() {
        avoAnalytics.trackFlowStart();
    }

    public final void trackFlowEnd() {
        avoAnalytics.trackFlowEnd();
    }
}
