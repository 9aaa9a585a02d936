package com.server.auditor.ssh.client.navigation

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import apikeys.ApiKeyManager
import app.interactor.RequireTwoFactorAuthInteractor
import app.team.IxteLixCreateApiRepository
import app.team.RequireTwoFactorAuthApiRepository
import cloudapi.Totp
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Issue 7, jobs 4 and 6: a member of a team that requires 2FA is sent from the main screen to turn it on, and syncs once it is. */
@RunWith(RobolectricTestRunner::class)
class TeamRequiresTwoFactorTest : CloudApiMainScreenTest() {

    private val results = mutableListOf<Int>()
    private val listener = SyncCallbackResultReceiver { code, _ -> results.add(code) }

    @After
    fun removeListener() {
        AppComponent.getInstance().syncServiceHelper.removeListener(listener)
    }

    private fun logIn(email: String) {
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel(email, "pw")) }
        val login = runBlocking {
            LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson()).login(UserAuthModel(email, "pw", null, null))
        } as LoginApiRepository.LoginResult.Success
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, login.value.apiKey!!)
    }

    @Test(timeout = 180000)
    fun theMainScreenAsksForTwoFactorThenTheSyncPasses() {
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel("bob@example.com", "pw")) }
        logIn("ann@example.com")
        val owner = SyncRestProvider { AppStorage.getInstance().apiKey }
        runBlocking { IxteLixCreateApiRepository(owner, Dispatchers.IO).createIxteLix("Ops", listOf("bob@example.com")) }
        RequireTwoFactorAuthInteractor(RequireTwoFactorAuthApiRepository(owner, Dispatchers.IO), object : RequireTwoFactorAuthInteractor.Callback {
            override fun onTwoFactorAuthEnabled() {}
            override fun onTwoFactorAuthDisableFailed() {}
            override fun onTwoFactorAuthDisabled() {}
            override fun onTwoFactorAuthEnableFailed() {}
        }).let { runBlocking { it.setTwoFactorAuthEnabledForTeamMembers() } }
        val bob = runBlocking {
            LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson()).login(UserAuthModel("bob@example.com", "pw", null, null))
        } as LoginApiRepository.LoginResult.Success
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, bob.value.apiKey!!)

        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(SessionStorageService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SessionStorageService::class.java), service.onBind(Intent()))
        SessionManager.getInstance().onServiceDisconnected(null)
        (SessionManager::class.java.getDeclaredField("mIntentHandlerBlockingQueue").apply { isAccessible = true }.get(SessionManager.getInstance()) as MutableCollection<*>).clear()
        val helper = AppComponent.getInstance().syncServiceHelper
        helper.addListener(listener)
        // the main screen syncs as it opens
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().also { mainScreen = it }.get()
        var asked: Intent? = null
        idleUntil {
            asked = asked ?: generateSequence { shadowOf(main).nextStartedActivityForResult?.intent }
                .firstOrNull { it.component?.className == RequireTwoFactorAuthActivity::class.java.name }
            asked != null
        }
        assertTrue(487 in results)

        val screen = Robolectric.buildActivity(RequireTwoFactorAuthActivity::class.java, asked).setup().get()
        // the first provider, an authenticator app
        idleUntil { screen.findViewById<android.view.ViewGroup>(R.id.two_factor_providers_list)?.childCount == 2 }
        screen.findViewById<android.view.ViewGroup>(R.id.two_factor_providers_list).getChildAt(0).performClick()
        idleUntil { screen.findViewById<TextView>(R.id.totp_2fa_code_field)?.text?.isNotEmpty() == true }
        val secretField = screen.findViewById<TextView>(R.id.totp_2fa_code_field)
        screen.findViewById<View>(R.id.continue_button).performClick()
        idleUntil { screen.findViewById<View>(R.id.totp_2fa_code_input_field) != null }
        screen.findViewById<EditText>(R.id.totp_2fa_code_input_field).setText(Totp.code(secretField.text.toString(), System.currentTimeMillis()))
        screen.findViewById<View>(R.id.confirm_button).performClick()
        idleUntil { screen.isFinishing }
        assertEquals(611835, shadowOf(screen).resultCode)

        results.clear()
        helper.startFullSync()
        idleUntil { results.isNotEmpty() }
        assertEquals(200, results.first())
    }
}
