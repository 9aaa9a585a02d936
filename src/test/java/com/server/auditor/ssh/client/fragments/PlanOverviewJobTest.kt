/*
 * Two entry points are tested here, the onboarding screen's full-features option and the
 * unsynced-logout warning's enable-sync button. Each entry's started intent is passed to
 * buyYearlyOn, which checks the intent's action and builds NavigationRouterActivity from it. It
 * then reads the yearly price, taps buy, and checks that the account stays unpaid and the overview
 * stays open.
 */
package com.server.auditor.ssh.client.fragments

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import com.server.auditor.ssh.client.settings.UnsyncedLogoutActivity
import com.server.auditor.ssh.client.testing.UserScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A locked feature's screen and the account's logout warning open the plan
 * overview with the stand-in's prices; buying reaches the unpaid billing stand-in and nothing is
 * bought.
 */
@RunWith(RobolectricTestRunner::class)
class PlanOverviewJobTest {

    private fun buyYearlyOn(opened: Intent) {
        assertEquals("purchasePlanOverviewFlow", opened.action)
        val overview = Robolectric.buildActivity(NavigationRouterActivity::class.java, opened).setup().get()
        // Idling runs the overview's posted setup before its views are read.
        shadowOf(Looper.getMainLooper()).idle()

        UserScreen.read(overview.findViewById(R.id.action_bar_title))
        val buyYearly = overview.findViewById<View>(R.id.footer_card).findViewById<TextView>(R.id.buy_yearly_button)
        assertEquals("$99.99 / year", UserScreen.read(buyYearly))
        UserScreen.tap(buyYearly)

        // Buying leaves the account unpaid, and the overview does not finish.
        assertFalse(AppStorage.getInstance().isPaidAccount)
        assertFalse(overview.isFinishing)
    }

    @Test
    fun lockedFeatureAndLogoutWarningOpenThePlanOverviewAndBuyingStaysUnpaid() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The upsell is started for a result with request code 102, so its intent is read from the
        // for-result queue.
        OnboardingActivity.start(caller, 102)
        val upsell = Robolectric.buildActivity(OnboardingActivity::class.java, shadowOf(caller).nextStartedActivityForResult.intent).setup().get()
        upsell.findViewById<View>(R.id.full_features_layout).performClick()
        // The full-features option starts the overview through a plain start, so the overview's
        // intent comes from the ordinary queue.
        buyYearlyOn(shadowOf(upsell).nextStartedActivity)

        val warning = Robolectric.buildActivity(UnsyncedLogoutActivity::class.java).setup().get()
        warning.findViewById<View>(R.id.enable_sync_button).performClick()
        buyYearlyOn(shadowOf(warning).nextStartedActivity)
    }
}
