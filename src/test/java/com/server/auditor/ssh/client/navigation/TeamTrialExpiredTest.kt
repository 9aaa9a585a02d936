package com.server.auditor.ssh.client.navigation

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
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

/** Issue 7, job 6: a team owner whose trial ended sees the team-trial screens on the main screen; buying opens the purchase page and nothing is paid. */
@RunWith(RobolectricTestRunner::class)
class TeamTrialExpiredTest : CloudApiMainScreenTest() {

    // the screens step on with short delays
    override val idleStep: java.time.Duration = java.time.Duration.ofMillis(100)


    @After
    fun closeTheDialogFlag() {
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
        val helper = AppComponent.getInstance().syncServiceHelper
        val listener = SyncCallbackResultReceiver { code, data -> results.add(code to data) }
        helper.addListener(listener)
        helper.getUserProfile()
        idleUntil { results.isNotEmpty() }
        helper.removeListener(listener)
        assertEquals(200, results.first().first)

        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(SessionStorageService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SessionStorageService::class.java), service.onBind(Intent()))
        SessionManager.getInstance().onServiceDisconnected(null)
        (SessionManager::class.java.getDeclaredField("mIntentHandlerBlockingQueue").apply { isAccessible = true }.get(SessionManager.getInstance()) as MutableCollection<*>).clear()
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().also { mainScreen = it }.get()
        var preview: DialogFragment? = null
        idleUntil { preview = main.supportFragmentManager.findFragmentByTag("PreviewTrialExpiredDialogTag") as DialogFragment?; preview?.view != null }
        assertTrue(preview is PreviewIxteLixExpiredDialog)

        // "Buy now": the purchase page of the team opens (the checkout is not served here)
        preview!!.requireView().findViewById<View>(R.id.buy_now_button).performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val page = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        assertTrue(page, page.contains("eve@example.com"))
        assertFalse(AppStorage.getInstance().isPaidAccount)

        // "Skip": the clarification screen takes its place
        preview!!.requireView().findViewById<View>(R.id.skip_button).performClick()
        var clarification: DialogFragment? = null
        idleUntil { clarification = main.supportFragmentManager.findFragmentByTag("ExpiredTrialClarificationDialogTag") as DialogFragment?; clarification?.isResumed == true }
        assertTrue(clarification is IxteLixExpiredClarificationDialog)
    }
}
