package com.server.auditor.ssh.client.navigation

import analytics.AnalyticsConstants
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.testing.UserScreen
import fragments.premium.trial.PreviewProTrialExpiredDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * An ended Pro trial shows its expiry screen on the main screen; its plan overview
 * leads to the extension offer, the request goes to the cloud stand-in, and the granted extension
 * shows the extended screen while the account is on its trial again; a request that cannot reach the
 * cloud shows the oops page, whose Back returns to the plan overview and whose Retry, with the cloud back,
 * is granted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProTrialExtensionJobTest : CloudApiMainScreenTest() {

    override val idleStep: java.time.Duration = java.time.Duration.ofMillis(100)

    @After
    fun closeTheDialogFlag() {
        TermiusApplication.setTrialExpiredDialogShowing(false)
    }

    private fun shown(activity: Activity, id: Int): View? {
        fun find(view: View): View? {
            if (view.id == id && view.isShown) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        return find(activity.window.decorView)
    }

    private fun profileSync() {
        val results = mutableListOf<Pair<Int, Bundle>>()
        val helper = AppComponent.getInstance().syncServiceHelper
        val listener = SyncCallbackResultReceiver { code, data -> results.add(code to data) }
        helper.addListener(listener)
        helper.getUserProfile()
        idleUntil { results.isNotEmpty() }
        helper.removeListener(listener)
        assertEquals(200, results.first().first)
    }

    /** The free plan's page, by its dot, and its Continue with Free: the extension offer shows. */
    private fun continueOnTheFreePlan(flow: Activity) {
        val dots = flow.findViewById<ViewGroup>(R.id.dot_indicator).getChildAt(0) as ViewGroup
        UserScreen.tap(dots.getChildAt(0))
        idleUntil { shown(flow, R.id.downgrade_button)?.let { button -> IntArray(2).also { button.getLocationInWindow(it) }[0] >= 0 } == true }
        UserScreen.tap(shown(flow, R.id.downgrade_button)!!)
        idleUntil { shown(flow, R.id.request_extension_button) != null }
    }

    @Test(timeout = 180000)
    fun anEndedProTrialAsksForAnExtensionAndShowsItGranted() {
        registerAndLogIn("pat@example.com")
        server.endTrialOf("pat@example.com")
        profileSync()

        val main = launchMainScreen()
        var preview: DialogFragment? = null
        idleUntil { preview = main.supportFragmentManager.findFragmentByTag("PreviewPremiumTrialExpiredDialogTag") as DialogFragment?; preview?.view != null }
        assertTrue(preview is PreviewProTrialExpiredDialog)

        val sheet = preview!!.requireView()
        assertEquals("Your Pro trial has expired", UserScreen.read(sheet.findViewById(R.id.title)))

        // "Learn more": the expired plan overview, with the stand-in's prices; buying stays unpaid
        UserScreen.tap(sheet.findViewById(R.id.learn_more_button))
        var started: Intent? = null
        idleUntil { started = started ?: shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == ProTrialExpiredActivity::class.java.name }; started != null }
        val flow = Robolectric.buildActivity(ProTrialExpiredActivity::class.java, started).setup().get()
        idleUntil { (shown(flow, R.id.buy_yearly_button) as TextView?)?.text?.toString() == "$99.99 / year" }
        UserScreen.read(flow.findViewById(R.id.plan_overview_description))
        idleUntil { flow.findViewById<RecyclerView>(R.id.features_comparison_recycler_view).childCount > 0 }
        // the comparison's plan columns stand apart under their own names: "Free", a gap, "Pro"
        val header = flow.findViewById<RecyclerView>(R.id.features_comparison_recycler_view).getChildAt(0)
        val free = header.findViewById<TextView>(R.id.hobby_plan_label)
        val pro = header.findViewById<TextView>(R.id.pro_plan_label)
        assertEquals("Free", UserScreen.read(free))
        assertEquals("Pro", UserScreen.read(pro))
        assertTrue(free.left + free.layout.getLineRight(0) < pro.left + pro.layout.getLineLeft(0))
        UserScreen.tap(shown(flow, R.id.buy_yearly_button)!!)
        assertFalse(AppStorage.getInstance().isPaidAccount)

        // continuing on the free plan offers the extension; asking for it sends the request
        continueOnTheFreePlan(flow)
        UserScreen.read(shown(flow, R.id.title) as TextView)
        UserScreen.tap(shown(flow, R.id.request_extension_button)!!)

        // the request's progress wheel reaches its end as frames are drawn, as on the phone
        val frame = Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888))
        idleUntil { flow.window.decorView.draw(frame); shown(flow, R.id.trial_extended_by_date_info) != null }
        UserScreen.read(shown(flow, R.id.trial_extended_by_date_info) as TextView)
        UserScreen.tap(shown(flow, R.id.continue_button)!!)
        assertTrue(flow.isFinishing)
        profileSync()
        assertEquals(null, AppStorage.getInstance().insensitiveKeyValueRepository.getString("expired_screen_type", null))
    }

    @Test(timeout = 180000)
    fun anExtensionRequestThatCannotReachTheCloudShowsTheOopsPageAndItsRetryIsGranted() {
        registerAndLogIn("pat@example.com")
        server.endTrialOf("pat@example.com")
        profileSync()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ProTrialExpiredActivity.start(caller, AnalyticsConstants.ChoosePlanSource.TRIAL_EXPIRED)
        val flow = Robolectric.buildActivity(ProTrialExpiredActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        idleUntil { shown(flow, R.id.dot_indicator) != null }
        continueOnTheFreePlan(flow)

        // the phone is offline: nothing listens where the cloud was
        val closed = java.net.ServerSocket(0).use { it.localPort }
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, "http://localhost:$closed/")
        UserScreen.tap(shown(flow, R.id.request_extension_button)!!)
        idleUntil { shown(flow, R.id.retry_button) != null }
        assertEquals("Something went wrong", UserScreen.read(shown(flow, R.id.title) as TextView))

        // Back: the plan overview again
        UserScreen.tap(shown(flow, R.id.back_button)!!)
        idleUntil { shown(flow, R.id.plan_view_pager) != null }

        // asked again, still offline: the oops page; with the cloud back, Retry is granted
        continueOnTheFreePlan(flow)
        UserScreen.tap(shown(flow, R.id.request_extension_button)!!)
        idleUntil { shown(flow, R.id.retry_button) != null }
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, server.baseUrl())
        UserScreen.tap(shown(flow, R.id.retry_button)!!)
        val frame = Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888))
        idleUntil { flow.window.decorView.draw(frame); shown(flow, R.id.trial_extended_by_date_info) != null }
    }
}
