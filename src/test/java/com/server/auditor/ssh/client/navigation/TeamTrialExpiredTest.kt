/*
 * An owner registers, logs in and runs createIxteLix with no members, and the test server ends its
 * trial. A profile sync then has to answer 200 before the main screen opens. The main screen shows
 * PreviewIxteLixExpiredDialog. Buy now brings up an alert that names the account while the account
 * stays unpaid. Skip leads to IxteLixExpiredClarificationDialog, and requesting an extension moves
 * through the request dialog to a sheet whose title starts "Trial extended by ". Each dialog is
 * looked up by its fragment tag and polled, because each one appears after short delays.
 */
package com.server.auditor.ssh.client.navigation

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import apikeys.ApiKeyManager
import app.dialogs.ixtelix.IxteLixExpiredClarificationDialog
import app.dialogs.ixtelix.PreviewIxteLixExpiredDialog
import app.team.IxteLixCreateApiRepository
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.testing.UserScreen
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.valmenex.termius.libtermius.wrappers.SessionStorageService
import featureflags.LoginApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A team owner whose trial ended sees the team-trial screens on the main screen; buying opens the purchase
 * page and nothing is paid; asking for an extension runs its steps and the stand-in grants a week.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sheets' windows count as shown, so the extension request's rings run
class TeamTrialExpiredTest : CloudApiMainScreenTest() {

    // the screens step on with short delays
    override val idleStep: java.time.Duration = java.time.Duration.ofMillis(100)


    @After
    fun closeTheDialogFlag() {
        // The flag is set through a static call on the application class, so it lives longer than
        // this test instance and is reset after each test.
        TermiusApplication.setTrialExpiredDialogShowing(false)
    }

    @Test(timeout = 180000)
    fun anEndedTrialShowsItsScreensAndBuyingStaysUnpaid() {
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel("eve@example.com", "pw")) }
        val login = runBlocking {
            LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson()).login(UserAuthModel("eve@example.com", "pw", null, null))
        } as LoginApiRepository.LoginResult.Success
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, login.value.apiKey!!)
        runBlocking { IxteLixCreateApiRepository(SyncRestProvider { AppStorage.getInstance().apiKey }, Dispatchers.IO).createIxteLix("Ops", emptyList()) }
        server.endTrialOf("eve@example.com")

        // the profile sync brings the ended trial
        val results = mutableListOf<Pair<Int, Bundle>>()
        // The listener is only there for the profile call, and it is removed once the first result
        // has arrived.
        val helper = AppComponent.getInstance().syncServiceHelper
        val listener = SyncCallbackResultReceiver { code, data -> results.add(code to data) }
        helper.addListener(listener)
        helper.getUserProfile()
        idleUntil { results.isNotEmpty() }
        helper.removeListener(listener)
        // 200 confirms that the profile, with the ended trial, has been synced before the main
        // screen reads it.
        assertEquals(200, results.first().first)

        val app = RuntimeEnvironment.getApplication()
        // Binds a service built by Robolectric under the session service's component name, so that
        // bindService has something to connect to.
        val service = Robolectric.buildService(SessionStorageService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SessionStorageService::class.java), service.onBind(Intent()))
        // Clears the private intent queue of the session singleton through reflection, so that
        // nothing queued before this point is handled once the main screen starts.
        SessionManager.getInstance().onServiceDisconnected(null)
        (SessionManager::class.java.getDeclaredField("mIntentHandlerBlockingQueue").apply { isAccessible = true }.get(SessionManager.getInstance()) as MutableCollection<*>).clear()
        // The controller is also kept in mainScreen, which the base class declares.
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().also { mainScreen = it }.get()
        var preview: DialogFragment? = null
        // Each poll looks the tag up again and stops once the dialog's view exists.
        idleUntil { preview = main.supportFragmentManager.findFragmentByTag("PreviewTrialExpiredDialogTag") as DialogFragment?; preview?.view != null }
        assertTrue(preview is PreviewIxteLixExpiredDialog)

        val sheet = preview!!.requireView()
        assertEquals("Your team trial has ended", UserScreen.read(sheet.findViewById(R.id.title)))

        // "Buy now": the purchase page of the team opens (the checkout is not served here)
        UserScreen.tap(sheet.findViewById(R.id.buy_now_button))
        // Here the purchase page is shown as an alert, and its message must name the account.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        val page = shadowOf(alert).message.toString()
        assertTrue(page, page.contains("eve@example.com"))
        // The account must not become paid when the purchase page is only opened.
        assertFalse(AppStorage.getInstance().isPaidAccount)
        // The alert is closed before Skip is tapped on the sheet beneath it.
        UserScreen.tap(alert.getButton(AlertDialog.BUTTON_POSITIVE))

        // "Skip": the clarification screen takes its place; its choices show one after another
        UserScreen.tap(sheet.findViewById(R.id.skip_button))
        var clarification: DialogFragment? = null
        // The check waits for isResumed, not just for a view, before reading the clarification's
        // choices.
        idleUntil { clarification = main.supportFragmentManager.findFragmentByTag("ExpiredTrialClarificationDialogTag") as DialogFragment?; clarification?.isResumed == true }
        assertTrue(clarification is IxteLixExpiredClarificationDialog)
        val choices = clarification!!.requireView()
        // The choices are revealed one after another, so the test waits for the extension button
        // to be shown.
        idleUntil { choices.findViewById<View>(R.id.request_extension_button).isShown }
        UserScreen.read(choices.findViewById(R.id.third_item))

        // "Request extension": the steps run, the stand-in grants a week, and the granted sheet says so
        UserScreen.tap(choices.findViewById(R.id.request_extension_button))
        var request: DialogFragment? = null
        idleUntil { request = main.supportFragmentManager.findFragmentByTag("IxteLixRequestExtensionDialogTag") as DialogFragment?; request?.view != null }
        // The test waits until invitations_sent is shown and only then looks for the sheet that
        // reports the extension.
        idleUntil { request!!.requireView().findViewById<View>(R.id.invitations_sent).isShown }
        UserScreen.read(request!!.requireView().findViewById(R.id.title))
        var granted: DialogFragment? = null
        idleUntil { granted = main.supportFragmentManager.findFragmentByTag("IxteLixSuccessfullyExtendedDialogTag") as DialogFragment?; granted?.isResumed == true }
        val grantedSheet = granted!!.requireView()
        // The date text is filled in after the sheet resumes, so the test polls until it is not
        // empty.
        idleUntil { grantedSheet.findViewById<TextView>(R.id.trial_extended_by_date_info).text.isNotEmpty() }
        assertTrue(UserScreen.read(grantedSheet.findViewById(R.id.title)).startsWith("Trial extended by "))
        UserScreen.read(grantedSheet.findViewById(R.id.trial_extended_by_date_info))
    }
}
