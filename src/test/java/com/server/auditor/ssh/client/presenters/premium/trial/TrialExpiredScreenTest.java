/*
 * The presenter reads the screen type from the insensitive key-value repository, which the test
 * seeds with "TRIAL" before attaching a RecordingView. It then idles the main looper after each
 * presenter call so posted work reaches the view. The check runs through two successful account
 * fetches, one with the stored type present and one after it is removed. Both the view's recorded
 * calls and the IS_TRIAL_PROMO_SHOWED flag are checked after each.
 */
package com.server.auditor.ssh.client.presenters.premium.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.account.view.PreviewProTrialExpiredView;
import ixtelix.ExpiredScreenResolver;

/**
 * Job: the trial-expired screen follows the account state. While the server still marks the
 * trial as expired, a fetched account keeps the screen open and the promo unmarked; only when the
 * expiry mark is gone (a subscription became active) does the flow close.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialExpiredScreenTest {

    /**
     * Each callback appends a string to calls with its arguments joined in, so assertions look for
     * exact entries. initView instead stores the state it receives.
     */
    private static class RecordingView implements PreviewProTrialExpiredView {
        final List<String> calls = new ArrayList<>();
        ExpiredScreenResolver.ExpiredState state;

        @Override public void buyMonthlySubscription() { calls.add("buyMonthly"); }
        @Override public void updateDiscountLabelVisibility(boolean b) { calls.add("discountVisible=" + b); }
        @Override public void updateBuyMonthlyButtonLabel(String title, String price) { calls.add("monthly=" + title + price); }
        @Override public void navigateToPlanOverviewScreen() { calls.add("planOverview"); }
        @Override public void showRestoreRequiredAlert() { calls.add("restoreRequired"); }
        @Override public void showRestoreSubscriptionErrorMessage() { calls.add("restoreError"); }
        @Override public void buyYearlySubscription() { calls.add("buyYearly"); }
        @Override public void updateDiscountLabel(int percent) { calls.add("discount=" + percent); }
        @Override public void restoreSubscription() { calls.add("restore"); }
        @Override public void initView(ExpiredScreenResolver.ExpiredState data) { state = data; }
        @Override public void closeFlow() { calls.add("close"); }
        @Override public void updateBuyYearlyButtonLabel(String title, String price) { calls.add("yearly=" + title + price); }
    }

    @Test
    public void expiredTrialStaysOpenUntilTheAccountIsNoLongerExpired() {
        InsensitiveKeyValueRepository repository = AppStorage.getInstance().getInsensitiveKeyValueRepository();
        // The stored type decides which ExpiredState the view is initialised with; here TrialState
        // is expected.
        repository.edit().putString("expired_screen_type", "TRIAL").commit();

        PreviewProTrialExpiredPresenter presenter = new PreviewProTrialExpiredPresenter();
        RecordingView view = new RecordingView();
        presenter.attachView(view);
        // Lets work posted by attachView reach the view before the assertions.
        ShadowLooper.idleMainLooper();

        assertSame(ExpiredScreenResolver.ExpiredState.TrialState.INSTANCE, view.state);
        // The label entries concatenate title and price with no separator, so each assertion
        // checks the pair as one string.
        assertTrue(view.calls.contains("monthly=$9.99"));
        assertTrue(view.calls.contains("yearly=$99.99"));
        assertTrue(view.calls.contains("discount=17"));

        presenter.onBuyYearlyButtonClicked();
        // A purchase click followed by a successful fetch while the type is still stored.
        presenter.onFetchAccountDetailsSuccess();
        ShadowLooper.idleMainLooper();
        assertTrue(view.calls.contains("buyYearly"));
        // With the type still stored, the flow stays open and the promo flag stays false.
        assertFalse(view.calls.contains("close"));
        assertFalse(repository.getBoolean("IS_TRIAL_PROMO_SHOWED", false));

        // With the key gone, the next successful fetch ends in a close call and sets
        // IS_TRIAL_PROMO_SHOWED to true.
        repository.edit().remove("expired_screen_type").commit();
        presenter.onFetchAccountDetailsSuccess();
        ShadowLooper.idleMainLooper();
        // close has to be the last recorded call, not just present.
        assertEquals("close", view.calls.get(view.calls.size() - 1));
        assertTrue(repository.getBoolean("IS_TRIAL_PROMO_SHOWED", false));
    }
}
