/*
 * Decides whether a promo view is shown for the current account, and with what text and click
 * action. bindAccount matches the account against a fixed chain of account types and sends it
 * either to hide or to one of the show methods. Those methods load strings from the application
 * resources, pass a highlight string and a bold span to SpanUtils, and end in showPromo with one
 * of the four listeners given at construction. The only state is the view, those listeners and a
 * feature flag read once in the constructor, which picks the branch for accounts with renewal.
 */
package app.promo;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.models.AccountWithRenewal;
import com.server.auditor.ssh.client.models.EmptyAccountState;
import com.server.auditor.ssh.client.models.HiddenPromoAccount;
import com.server.auditor.ssh.client.models.LoggedOutAccountState;
import com.server.auditor.ssh.client.models.PremiumAccount;
import com.server.auditor.ssh.client.models.GithubStudentExpiredAccount;
import com.server.auditor.ssh.client.models.GithubTeacherExpiredAccount;
import com.server.auditor.ssh.client.models.TeamMemberAccount;
import com.server.auditor.ssh.client.models.EnterpriseAccount;
import com.server.auditor.ssh.client.models.TeamTrialAccount;
import com.server.auditor.ssh.client.models.PremiumTrialAccount;
import com.server.auditor.ssh.client.models.UserAccount;
import com.server.auditor.ssh.client.widget.PremiumPlanNavPromotion;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.newcrypto.SpanUtils;

import app.util.FeatureFlags;

/**
 * A presenter which knows how to bind account states to the premium promo view
 */
public final class PremiumPromoPresenter {

    /**
     * Has no members and is only created here, with a null marker, through the public constructor
     * that delegates to the private one.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * The only view that any branch writes to. hide changes only its visibility, so the last text
     * and listener stay set while it is hidden.
     */
    private final PremiumPlanNavPromotion promoView;

    private final View.OnClickListener premiumLearnMoreListener;
    private final View.OnClickListener teamLearnMoreListener;
    private final View.OnClickListener teamRegainAccessListener;
    private final View.OnClickListener buyPremiumListener;

    /**
     * Read once from FeatureFlags in the constructor, so changing the flag later affects only
     * presenters built afterwards. Only showTeamPremiumPromo reads it.
     */
    private final boolean teamPromoEnabled;

    public PremiumPromoPresenter(
            PremiumPlanNavPromotion promoView,
            View.OnClickListener onPremiumLearnMoreClickListener,
            View.OnClickListener onTeamLearnMoreClickListener,
            View.OnClickListener onTeamRegainAccessClickListener,
            View.OnClickListener onBuyPremiumClickListener
    ) {
        Intrinsics.checkNotNullParameter(promoView, "promoView");
        Intrinsics.checkNotNullParameter(onPremiumLearnMoreClickListener, "onPremiumLearnMoreClickListener");
        Intrinsics.checkNotNullParameter(onTeamLearnMoreClickListener, "onTeamLearnMoreClickListener");
        Intrinsics.checkNotNullParameter(onTeamRegainAccessClickListener, "onTeamRegainAccessClickListener");
        Intrinsics.checkNotNullParameter(onBuyPremiumClickListener, "onBuyPremiumClickListener");

        this.promoView = promoView;
        this.premiumLearnMoreListener = onPremiumLearnMoreClickListener;
        this.teamLearnMoreListener = onTeamLearnMoreClickListener;
        this.teamRegainAccessListener = onTeamRegainAccessClickListener;
        this.buyPremiumListener = onBuyPremiumClickListener;
        this.teamPromoEnabled = new FeatureFlags().isIxteLixForPremiumTwoSubscriptionDetectionEnabled();
    }

    /**
     * Checks the runtime type in a fixed order and takes the first match, so an account that
     * matches several of these types gets the earlier branch. An account that matches none leaves
     * the view exactly as it was. Empty, hidden-promo, team member and enterprise accounts go
     * straight to hide.
     */
    public final void bindAccount(UserAccount userAccount) {
        Intrinsics.checkNotNullParameter(userAccount, "userAccount");
        if (userAccount instanceof EmptyAccountState) {
            hide();
        } else if (userAccount instanceof LoggedOutAccountState) {
            showFreePlanPromo();
        } else if (userAccount instanceof HiddenPromoAccount) {
            hide();
        } else if (userAccount instanceof PremiumAccount) {
            showPremiumExpiredPromo((PremiumAccount) userAccount);
        } else if (userAccount instanceof GithubStudentExpiredAccount) {
            showGithubStudentExpiredPromo((GithubStudentExpiredAccount) userAccount);
        } else if (userAccount instanceof GithubTeacherExpiredAccount) {
            showGithubTeacherExpiredPromo((GithubTeacherExpiredAccount) userAccount);
        } else if (userAccount instanceof TeamMemberAccount) {
            hide();
        } else if (userAccount instanceof EnterpriseAccount) {
            hide();
        } else if (userAccount instanceof TeamTrialAccount) {
            showIxteLixPromo((TeamTrialAccount) userAccount);
        } else if (userAccount instanceof AccountWithRenewal) {
            // Which of the account's two inner accounts drives the promo depends on
            // teamPromoEnabled; see showTeamPremiumPromo.
            showTeamPremiumPromo((AccountWithRenewal) userAccount);
        } else if (userAccount instanceof PremiumTrialAccount) {
            showPremiumTrialPromo((PremiumTrialAccount) userAccount);
        }
    }

    private void hide() {
        promoView.setVisibility(View.GONE);
    }

    /**
     * Reached for logged-out accounts. There is no isActive check, so this promo is always shown
     * and tapping it runs the buy-premium listener.
     */
    private void showFreePlanPromo() {
        Resources resources = TermiusApplication.getAppContext().getResources();
        SpannableStringBuilder premiumPromoSpannable =
                new SpannableStringBuilder(resources.getString(R.string.free_plan_premium_are_not_available_buy));
        String boldData = resources.getString(
                R.string.free_plan_premium_are_not_available_buy_highlight_1
        );
        // The builder given to applySpans is the same object later shown, so any span it adds
        // travels with the text into the view.
        SpanUtils.applySpans(premiumPromoSpannable, boldData, new StyleSpan(Typeface.BOLD));
        showPromo(premiumPromoSpannable, buyPremiumListener);
    }

    /**
     * An active premium account hides the view; otherwise the reactivation text is shown with the
     * buy-premium listener. showTeamPremiumPromo also reaches this method when the flag is off.
     */
    private void showPremiumExpiredPromo(PremiumAccount premiumAccount) {
        if (premiumAccount.isActive()) {
            hide();
        } else {
            Resources resources = TermiusApplication.getAppContext().getResources();
            SpannableStringBuilder premiumPromoSpannable =
                    new SpannableStringBuilder(resources.getString(R.string.premium_plan_expired_reactivate_promo));
            String boldData = resources.getString(
                    R.string.premium_plan_expired_reactivate_promo_highlight_1
            );
            SpanUtils.applySpans(premiumPromoSpannable, boldData, new StyleSpan(Typeface.BOLD));
            showPromo(premiumPromoSpannable, buyPremiumListener);
        }
    }

    /**
     * Uses the same pattern as the premium case: even though the type is an expired one, an
     * account whose isActive returns true hides the view.
     */
    private void showGithubStudentExpiredPromo(GithubStudentExpiredAccount githubStudentExpiredAccount) {
        if (githubStudentExpiredAccount.isActive()) {
            hide();
        } else {
            Resources resources = TermiusApplication.getAppContext().getResources();
            SpannableStringBuilder premiumPromoSpannable =
                    new SpannableStringBuilder(resources.getString(R.string.promo_github_student_expired));
            String boldData = resources.getString(
                    R.string.promo_github_student_expired_highlight_1
            );
            SpanUtils.applySpans(premiumPromoSpannable, boldData, new StyleSpan(Typeface.BOLD));
            showPromo(premiumPromoSpannable, buyPremiumListener);
        }
    }

    /**
     * Identical to the student branch except for the two string resources.
     */
    private void showGithubTeacherExpiredPromo(GithubTeacherExpiredAccount githubTeacherExpiredAccount) {
        if (githubTeacherExpiredAccount.isActive()) {
            hide();
        } else {
            Resources resources = TermiusApplication.getAppContext().getResources();
            SpannableStringBuilder premiumPromoSpannable =
                    new SpannableStringBuilder(resources.getString(R.string.promo_github_teacher_expired));
            String boldData = resources.getString(
                    R.string.promo_github_teacher_expired_highlight_1
            );
            SpanUtils.applySpans(premiumPromoSpannable, boldData, new StyleSpan(Typeface.BOLD));
            showPromo(premiumPromoSpannable, buyPremiumListener);
        }
    }

    /**
     * The text is chosen from getDaysLeft and the listener, separately, from isActive, so the two
     * can disagree. For example, daysLeft 0 on an active account shows the expired text but opens
     * the learn-more listener. This runs directly for TeamTrialAccount and, when the flag is on,
     * for the account returned by getIxteLixAccount.
     */
    private void showIxteLixPromo(TeamTrialAccount ixteLixAccount) {
        Resources resources = TermiusApplication.getAppContext().getResources();
        long daysLeft =  ixteLixAccount.getDaysLeft();

        SpannableStringBuilder premiumPromoSpannable;
        // Example: daysLeft 5 formats the plural string with 5. Exactly 1 uses the singular string
        // but keeps the plural highlight. Zero or any negative value falls through to the expired
        // text, which has its own highlight.
        if (daysLeft > 1) {
            premiumPromoSpannable = new SpannableStringBuilder(
                    resources.getString(R.string.promo_team_trial_n_expiring_days, daysLeft)
            );
            String boldData = resources.getString(
                    R.string.promo_team_trial_n_expiring_days_highlight_1
            );
            SpanUtils.applySpans(premiumPromoSpannable, boldData, new StyleSpan(Typeface.BOLD));
        } else if (daysLeft == 1) {
            premiumPromoSpannable = new SpannableStringBuilder(
                    resources.getString(R.string.promo_team_trial_1_expiring_day)
            );
            String boldData = resources.getString(
                    R.string.promo_team_trial_n_expiring_days_highlight_1
            );
            SpanUtils.applySpans(premiumPromoSpannable, boldData, new StyleSpan(Typeface.BOLD));
        } else {
            premiumPromoSpannable = new SpannableStringBuilder(
                    resources.getString(R.string.promo_team_trial_expired)
            );
            String boldData = resources.getString(R.string.promo_team_trial_expired_highlight_1);
            SpanUtils.applySpans(premiumPromoSpannable, boldData, new StyleSpan(Typeface.BOLD));
        }

        // An inactive account gets the regain-access listener whichever text was chosen above.
        if (ixteLixAccount.isActive()) {
            showPromo(premiumPromoSpannable, teamLearnMoreListener);
        } else {
            showPromo(premiumPromoSpannable, teamRegainAccessListener);
        }
    }

    /**
     * With the flag on, the IxteLix part of the account drives the promo. With it off, the premium
     * part does, and the view is hidden when that premium account is active. Neither path looks at
     * the other part.
     */
    private void showTeamPremiumPromo(AccountWithRenewal accountWithRenewal) {
        if (teamPromoEnabled) {
            showIxteLixPromo(accountWithRenewal.getIxteLixAccount());
        } else {
            showPremiumExpiredPromo(accountWithRenewal.getPremiumAccount());
        }
    }

    /**
     * This promo is never hidden and is always wired to the learn-more listener, however much time
     * is left. Every branch uses the n-days highlight resource, including the hours, minutes and
     * expired texts.
     */
    private void showPremiumTrialPromo(PremiumTrialAccount premiumTrialAccount) {
        Resources resources = TermiusApplication.getAppContext().getResources();
        long days = premiumTrialAccount.getDaysLeft();
        long hours = premiumTrialAccount.getHoursLeft();
        long minutes = premiumTrialAccount.getMinutesLeft();

        SpannableStringBuilder premiumPromoSpannable;
        // Units are tried from largest to smallest, and each one is read only when all larger ones
        // are 0 or less. For example, days 2 and hours 5 shows only the days text. Days 0 and
        // hours 3 gives the hours text with 3. Days 0, hours 0 and minutes 1 gives the singular
        // minute text. All three at 0 or below gives the expired text.
        if (days > 1) {
            premiumPromoSpannable = new SpannableStringBuilder(
                    resources.getString(R.string.promo_premium_trial_n_expiring_days, days)
            );
            String boldData = resources.getString(R.string.promo_premium_trial_n_expiring_days_highlight_1);
            SpanUtils.applySpans(premiumPromoSpannable, boldData, new StyleSpan(Typeface.BOLD));
        } else if (days == 1) {
            premiumPromoSpannable = new SpannableStringBuilder(
                    resources.getString(R.string.promo_premium_trial_1_expiring_day)
            );
            String boldData = resources.getString(R.string.promo_premium_trial_n_expiring_days_highlight_1);
            SpanUtils.applySpans(premiumPromoSpannable, boldData, new StyleSpan(Typeface.BOLD));
        } else if (hours > 1) {
            premiumPromoSpannable = new SpannableStringBuilder(
                    resources.getString(R.string.promo_premium_trial_n_expiring_hours, hours)
            );
            String boldData = resources.getString(R.string.promo_premium_trial_n_expiring_days_highlight_1);
            SpanUtils.applySpans(premiumPromoSpannable, boldData, new StyleSpan(Typeface.BOLD));
        } else if (hours == 1) {
            premiumPromoSpannable = new SpannableStringBuilder(
                    resources.getString(R.string.promo_premium_trial_1_expiring_hour)
            );
            String boldData = resources.getString(R.string.promo_premium_trial_n_expiring_days_highlight_1);
            SpanUtils.applySpans(premiumPromoSpannable, boldData, new StyleSpan(Typeface.BOLD));
        } else if (minutes > 1) {
            premiumPromoSpannable = new SpannableStringBuilder(
                    resources.getString(R.string.promo_premium_trial_n_expiring_minutes, minutes)
            );
            String boldData = resources.getString(R.string.promo_premium_trial_n_expiring_days_highlight_1);
            SpanUtils.applySpans(premiumPromoSpannable, boldData, new StyleSpan(Typeface.BOLD));
        } else if (minutes == 1) {
            premiumPromoSpannable = new SpannableStringBuilder(
                    resources.getString(R.string.promo_premium_trial_1_expiring_minute)
            );
            String boldData = resources.getString(R.string.promo_premium_trial_n_expiring_days_highlight_1);
            SpanUtils.applySpans(premiumPromoSpannable, boldData, new StyleSpan(Typeface.BOLD));
        } else {
            premiumPromoSpannable = new SpannableStringBuilder(
                    resources.getString(R.string.promo_premium_trial_expired)
            );
            String boldData = resources.getString(R.string.promo_premium_trial_n_expiring_days_highlight_1);
            SpanUtils.applySpans(premiumPromoSpannable, boldData, new StyleSpan(Typeface.BOLD));
        }

        showPromo(premiumPromoSpannable, premiumLearnMoreListener);
    }

    /**
     * Every visible branch ends here. It sets the text, makes the view visible and replaces any
     * earlier click listener, so a reused view always carries the listener of the last promo
     * shown.
     */
    private void showPromo(SpannableStringBuilder promoTextSpannable, View.OnClickListener onClickListener) {
        promoView.setText(promoTextSpannable);
        promoView.setVisibility(View.VISIBLE);
        promoView.setOnClickListener(onClickListener);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
