/*
 * Reports session lifecycle and script-run events to the injected AnalyticsTracker, holding only
 * that tracker. markStarted and markFinished map one-to-one to session start and finish events,
 * and trackScriptRun relays a script run.
 */
package app.data;

import analytics.AnalyticsTracker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AvoSessionTracker {

    private final AnalyticsTracker tracker;

    public AvoSessionTracker(AnalyticsTracker avoAnalytics) {
        Intrinsics.checkNotNullParameter(avoAnalytics, "avoAnalytics");
        tracker = avoAnalytics;
    }

    public final void trackScriptRun(int firstValue, int secondValue, String script, int thirdValue) {
        Intrinsics.checkNotNullParameter(script, "script");
        // The fourth argument is fixed to false, so this path never reports a run with that flag
        // set; the three ints keep their positions around it.
        tracker.trackScriptRun(firstValue, secondValue, script, false, thirdValue);
    }

    public final void markStarted() {
        tracker.trackSessionStarted();
    }

    public final void markFinished() {
        tracker.trackSessionFinished();
    }

    /**
     * Empty companion holder with no members; the public constructor taking a marker only
     * delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);
}
