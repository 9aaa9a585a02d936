package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver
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

/**
 * Issue 22, job 2: an ended Pro trial shows its expiry screen on the main screen; its plan overview
 * leads to the extension offer, the request goes to the cloud stand-in, and the granted extension
 * shows the extended screen while the account is on its trial again.
 */
@RunWith(RobolectricTestRunner::class)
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

    @Test(timeout = 180000)
    fun anEndedProTrialAsksForAnExtensionAndShowsItGranted() {
        registerAndLogIn("pat@example.com")
        server.endTrialOf("pat@example.com")
        profileSync()

        val main = launchMainScreen()
        var preview: DialogFragment? = null
        idleUntil { preview = main.supportFragmentManager.findFragmentByTag("PreviewPremiumTrialExpiredDialogTag") as DialogFragment?; preview?.view != null }
        assertTrue(preview is PreviewProTrialExpiredDialog)

        // "Learn more": the expired plan overview, with the stand-in's prices; buying stays unpaid
        preview!!.requireView().findViewById<View>(R.id.learn_more_button).performClick()
        var started: Intent? = null
        idleUntil { started = started ?: shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == ProTrialExpiredActivity::class.java.name }; started != null }
        val flow = Robolectric.buildActivity(ProTrialExpiredActivity::class.java, started).setup().get()
        idleUntil { (shown(flow, R.id.buy_yearly_button) as TextView?)?.text?.toString() == "$99.99 / year" }
        shown(flow, R.id.buy_yearly_button)!!.performClick()
        assertFalse(AppStorage.getInstance().isPaidAccount)

        // continuing on the free plan offers the extension; asking for it sends the request
        idleUntil { shown(flow, R.id.downgrade_button) != null }
        shown(flow, R.id.downgrade_button)!!.performClick()
        idleUntil { shown(flow, R.id.request_extension_button) != null }
        shown(flow, R.id.request_extension_button)!!.performClick()

        // the request's progress wheel reaches its end as frames are drawn, as on the phone
        val frame = Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888))
        idleUntil { flow.window.decorView.draw(frame); shown(flow, R.id.trial_extended_by_date_info) != null }
        assertTrue((shown(flow, R.id.trial_extended_by_date_info) as TextView).text.isNotEmpty())
        profileSync()
        assertEquals(null, AppStorage.getInstance().insensitiveKeyValueRepository.getString("expired_screen_type", null))
    }
}
