/*
 * Hosts the trial-expired navigation graph in a bare AppCompatActivity, starting at the extension
 * promotion destination instead of the graph's own start. The test then taps downgrade and checks
 * a stored preference flag and that the activity is finishing. openPromotion must run before
 * click, because click looks views up in the layout that the hosted fragment inflates.
 */
package com.server.auditor.ssh.client.fragments.premium.trial

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The trial-expired flow's extension offer: "downgrade" records the offer as seen and ends the
 * flow.
 */
@RunWith(RobolectricTestRunner::class)
class TrialExtensionPromotionTest {

    private fun openPromotion(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup because setup creates the activity, and its views are
        // inflated against whatever theme is set at that time.
        controller.get().setTheme(R.style.TermiusLight)
        val activity = controller.setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.pro_trial_expired_flow)
        // Replacing the start destination opens the promotion directly, without passing through
        // the graph's earlier screens.
        graph.setStartDestination(R.id.proTrialExtensionPromotion)
        host.navController.setGraph(graph, null)
        // Idling the main looper runs the pending navigation, so the promotion's views exist
        // before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun click(activity: AppCompatActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun downgradeMarksTheOfferSeenAndEndsTheFlow() {
        val activity = openPromotion()
        val prefs = AppStorage.getInstance().insensitiveKeyValueRepository
        // The flag reads false before the click, so reading true afterwards shows that the
        // downgrade tap is what set it.
        assertFalse(prefs.getBoolean("IS_TRIAL_PROMO_SHOWED", false))

        click(activity, R.id.downgrade_button)

        assertTrue(prefs.getBoolean("IS_TRIAL_PROMO_SHOWED", false))
        assertTrue(activity.isFinishing)
    }
}
