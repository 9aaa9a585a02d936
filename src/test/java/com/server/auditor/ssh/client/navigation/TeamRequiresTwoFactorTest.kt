/*
 * Prepares an owner whose team requires 2FA and a member who is signed in on the device. It then
 * opens the main screen and follows the sync's 487 result to RequireTwoFactorAuthActivity. One
 * test configures an authenticator app with a TOTP code and checks that the next full sync answers
 * 200. The other test taps Log out and checks that the stored key is cleared and the drawer header
 * offers Log in. Sync result codes reach results through listener, which memberIsAsked registers
 * and removeListener takes off after each test.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import apikeys.ApiKeyManager
import app.interactor.RequireTwoFactorAuthInteractor
import app.team.IxteLixCreateApiRepository
import app.team.RequireTwoFactorAuthApiRepository
import cloudapi.Totp
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.testing.UserScreen
import featureflags.LoginApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A member of a team that requires 2FA is sent from the main screen to its configure step: Configure turns it on and the sync passes; Log out signs the member out. */
@RunWith(RobolectricTestRunner::class)
class TeamRequiresTwoFactorTest : CloudApiMainScreenTest() {

    /**
     * Filled in the order the sync callbacks arrive. It is cleared before a sync whose code is
     * checked, so that the first entry belongs to that sync.
     */
    private val results = mutableListOf<Int>()
    private val listener = SyncCallbackResultReceiver { code, _ -> results.add(code) }

    @After
    fun removeListener() {
        // JUnit creates a new instance for each test, so a listener left registered would keep
        // adding codes to the list of a finished test.
        AppComponent.getInstance().syncServiceHelper.removeListener(listener)
    }

    /**
     * The cast throws if the login returns anything other than Success. The !! throws if the
     * success carries no key.
     */
    private fun logIn(email: String) {
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel(email, sent("pw"))) }
        val login = runBlocking {
            LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson()).login(UserAuthModel(email, sent("pw"), null, null))
        } as LoginApiRepository.LoginResult.Success
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, login.value.apiKey!!)
    }

    /** Bob, in Ann's team that requires 2FA, opens the main screen; its sync's 487 opens the 2FA screen on its configure step. */
    private fun memberIsAsked(): Pair<SshNavigationDrawerActivity, Intent> {
        // The member must be registered before the owner can name it in the createIxteLix call.
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel("bob@example.com", sent("pw"))) }
        logIn("ann@example.com")
        // The lambda reads the key stored at the moment it is invoked. That is the owner's key
        // until the member's key is stored further down.
        val owner = SyncRestProvider { AppStorage.getInstance().apiKey }
        runBlocking { IxteLixCreateApiRepository(owner, Dispatchers.IO).createIxteLix("Ops", listOf("bob@example.com")) }
        // The callbacks do nothing because only the server-side setting matters here, and
        // runBlocking waits for it to be set.
        RequireTwoFactorAuthInteractor(RequireTwoFactorAuthApiRepository(owner, Dispatchers.IO), object : RequireTwoFactorAuthInteractor.Callback {
            override fun onTwoFactorAuthEnabled() {}
            override fun onTwoFactorAuthDisableFailed() {}
            override fun onTwoFactorAuthDisabled() {}
            override fun onTwoFactorAuthEnableFailed() {}
        }).let { runBlocking { it.setTwoFactorAuthEnabledForTeamMembers() } }
        val bob = runBlocking {
            LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson()).login(UserAuthModel("bob@example.com", sent("pw"), null, null))
        } as LoginApiRepository.LoginResult.Success
        // Storing the member's key replaces the owner's key, so from here on the app acts as the
        // member.
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, bob.value.apiKey!!)

        // The listener is added before launch so that it catches the sync the main screen starts
        // as it opens.
        AppComponent.getInstance().syncServiceHelper.addListener(listener)
        // the main screen syncs as it opens
        val main = launchMainScreen()
        var asked: Intent? = null
        idleUntil {
            // The sequence drains and discards every queued start up to the 2FA screen. Because of
            // the elvis, once that intent is found it is kept on later polls instead of being
            // looked for again.
            asked = asked ?: generateSequence { shadowOf(main).nextStartedActivityForResult?.intent }
                .firstOrNull { it.component?.className == RequireTwoFactorAuthActivity::class.java.name }
            asked != null
        }
        // The sync must have reported 487 by the time the 2FA screen is requested.
        assertTrue(487 in results)
        return main to asked!!
    }

    @Test(timeout = 180000)
    fun theMainScreenAsksForTwoFactorThenTheSyncPasses() {
        val (_, asked) = memberIsAsked()
        // The screen is built from the exact intent the main screen sent, so it opens on the
        // configure step.
        val screen = Robolectric.buildActivity(RequireTwoFactorAuthActivity::class.java, asked).setup().get()
        idleUntil { screen.findViewById<View>(R.id.configure_button)?.isShown == true }
        screen.findViewById<View>(R.id.configure_button).performClick()
        // the first provider, an authenticator app, then the password
        idleUntil { screen.findViewById<android.view.ViewGroup>(R.id.two_factor_providers_list)?.childCount == 2 }
        screen.findViewById<android.view.ViewGroup>(R.id.two_factor_providers_list).getChildAt(0).performClick()
        idleUntil { screen.findViewById<View>(R.id.edit_text_password) != null }
        screen.findViewById<EditText>(R.id.edit_text_password).setText("pw")
        screen.findViewById<View>(R.id.confirm_button).performClick()
        // Waits until the secret is shown, because the next step needs it to compute the code.
        idleUntil { screen.findViewById<TextView>(R.id.totp_2fa_code_field)?.text?.isNotEmpty() == true }
        val secretField = screen.findViewById<TextView>(R.id.totp_2fa_code_field)
        screen.findViewById<View>(R.id.continue_button).performClick()
        idleUntil { screen.findViewById<View>(R.id.totp_2fa_code_input_field) != null }
        // Totp.code computes the code for the current time from the secret the screen shows, as an
        // authenticator app would.
        screen.findViewById<EditText>(R.id.totp_2fa_code_input_field).setText(Totp.code(secretField.text.toString(), System.currentTimeMillis()))
        UserScreen.tap(screen.findViewById(R.id.confirm_button))
        idleUntil { screen.isFinishing }
        assertEquals(611835, shadowOf(screen).resultCode)

        // Older codes, including 487, are dropped so that first() below is the code of this full
        // sync.
        results.clear()
        AppComponent.getInstance().syncServiceHelper.startFullSync()
        idleUntil { results.isNotEmpty() }
        // With 2FA turned on, the same sync that reported 487 now has to answer 200.
        assertEquals(200, results.first())
    }

    @Test(timeout = 180000)
    fun logOutOnTheConfigureStepSignsTheMemberOut() {
        val (main, asked) = memberIsAsked()
        // The main screen is paused because it sits behind the 2FA screen.
        mainScreen!!.pause()
        val screen = Robolectric.buildActivity(RequireTwoFactorAuthActivity::class.java, asked).setup().get()
        idleUntil { screen.findViewById<View>(R.id.logout_button)?.isShown == true }
        screen.findViewById<View>(R.id.logout_button).performClick()
        idleUntil { screen.isFinishing }
        // Log out has to clear the stored key by the time the screen finishes.
        assertNull(AppStorage.getInstance().apiKey)
        // Hands the 2FA screen's result to the main screen, as the system would do when the user
        // returns to it.
        shadowOf(main).receiveResult(asked, shadowOf(screen).resultCode, null)
        mainScreen!!.resume()
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        // After the logout the header has to offer Log in again.
        idleUntil { shown(main.findViewById<NavigationView>(R.id.parent_nav_view).getHeaderView(0), main.getString(R.string.log_in)) }
    }
}
