/*
 * Maps each step or answer in a password flow to a fixed AnalyticsConstants value and reports it
 * through the injected AnalyticsTracker. The four step methods send PasswordFlowStep values and
 * the two answer methods send YesNoAnswer values. No order between them is enforced and no state
 * is kept.
 */
package app.data;

import analytics.AnalyticsConstants;
import analytics.AnalyticsTracker;
import kotlin.jvm.internal.Intrinsics;

public final class PasswordFlowTracker {
    private final AnalyticsTracker avoAnalytics;

    public PasswordFlowTracker(AnalyticsTracker avoAnalytics) {
        Intrinsics.checkNotNullParameter(avoAnalytics, "avoAnalytics");
        this.avoAnalytics = avoAnalytics;
    }

    public final void trackBeforeYouProceed() {
        avoAnalytics.trackPasswordFlowStep(AnalyticsConstants.PasswordFlowStep.BEFORE_YOU_PROCEED);
    }

    public final void trackEnterPassword() {
        avoAnalytics.trackPasswordFlowStep(AnalyticsConstants.PasswordFlowStep.ENTER_PASSWORD);
    }

    public final void trackForgotPassword() {
        avoAnalytics.trackPasswordFlowStep(AnalyticsConstants.PasswordFlowStep.FORGOT_PASSWORD);
    }

    public final void trackSuccess() {
        avoAnalytics.trackPasswordFlowStep(AnalyticsConstants.PasswordFlowStep.SUCCESS);
    }

    public final void trackYes() {
        avoAnalytics.trackYesNoAnswer(AnalyticsConstants.YesNoAnswer.YES);
    }

    public final void trackNo() {
        avoAnalytics.trackYesNoAnswer(AnalyticsConstants.YesNoAnswer.NO);
    }
}
