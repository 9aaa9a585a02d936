/*
 * Reports completion of onboarding to the injected AnalyticsTracker.
 */
package app.data;

import analytics.AnalyticsTracker;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class OnboardingTracker {

    private final AnalyticsTracker avoAnalytics;

    public OnboardingTracker(AnalyticsTracker avoAnalytics) {
        Intrinsics.checkNotNullParameter(avoAnalytics, "avoAnalytics");
        this.avoAnalytics = avoAnalytics;
    }

    /**
     * Suspend-style signature, but the event is sent synchronously and Unit is returned at once;
     * the continuation is unused.
     */
    public final Object trackOnboardingComplete(Continuation<? super Unit> continuation) {
        avoAnalytics.trackOnboardingComplete();
        return Unit.INSTANCE;
    }
}
