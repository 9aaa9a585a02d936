/*
 * Runs the account screen's two-factor flows under Robolectric, using the helpers idleUntil, shown
 * and sent inherited from CloudApiMainScreenTest. logIn registers and signs in a fresh account and
 * stores its API key before any screen is built. tapTwoFactorRow clicks the 2FA row, pauses the
 * account screen and builds RequireTwoFactorAuthActivity from the very intent that was started.
 * returnTo waits for that screen to finish and feeds its result code back before resuming the
 * account screen. The secret read while enabling is reused to compute the code that disables 2FA
 * again, so both halves must run in order within one test.
 */
package com.server.auditor.ssh.client.navigation.totp

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cloudapi.Totp
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.userprofile.UserProfileActivity
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.navigation.RequireTwoFactorAuthActivity
import apikeys.ApiKeyManager
import com.google.gson.Gson
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.testing.UserScreen
import featureflags.LoginApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs: from the account screen, 2FA is turned on (provider chosen, password, secret copied, code entered) and off again (password, code); the Authy row opens its install screen. */
@RunWith(RobolectricTestRunner::class)
class TwoFactorFromAccountScreenTest : CloudApiMainScreenTest() {

    override val idleStep: Duration = Duration.ofMillis(50)

    /** Taps the account screen's 2FA row and opens the screen it starts over it, as the system would. */
    private fun tapTwoFactorRow(account: ActivityController<UserProfileActivity>): Pair<Intent, RequireTwoFactorAuthActivity> {
        account.get().findViewById<View>(R.id.user_2fa_layout_item).performClick()
        // The click starts the screen asynchronously, so this waits until a for-result start is
        // recorded; peek leaves it queued for the next line to take.
        idleUntil { shadowOf(account.get()).peekNextStartedActivityForResult() != null }
        val started = shadowOf(account.get()).nextStartedActivityForResult.intent
        // Fails unless the row opened the 2FA screen; component!! also fails on an implicit
        // intent.
        assertEquals(RequireTwoFactorAuthActivity::class.java.name, started.component!!.className)
        // Pausing mirrors the system moving the account screen behind the new one; returnTo
        // resumes it later.
        account.pause()
        // The started intent is returned as well, because receiveResult in returnTo needs it to
        // match the pending request.
        return started to Robolectric.buildActivity(RequireTwoFactorAuthActivity::class.java, started).setup().get()
    }

    /** The finished screen's result goes back to the account screen, which comes back to the front. */
    private fun returnTo(account: ActivityController<UserProfileActivity>, started: Intent, screen: Activity) {
        // The screen finishes itself after a successful step; until then its result code is not
        // final.
        idleUntil { screen.isFinishing }
        // Only the result code travels back; data is null, so nothing the account screen shows
        // afterwards comes from result extras.
        shadowOf(account.get()).receiveResult(started, shadowOf(screen).resultCode, null)
        account.resume()
    }

    /** An account whose password is "pw", as the screens send it, logged in. */
    private fun logIn(email: String) {
        // Registration and login both go through the REST interface inside runBlocking; the
        // password passes through sent so it matches what the screens later send for "pw".
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel(email, sent("pw"))) }
        val login = runBlocking {
            // The cast throws if the login result is not Success, which fails the test before any
            // screen opens.
            LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson()).login(UserAuthModel(email, sent("pw"), null, null))
        } as LoginApiRepository.LoginResult.Success
        // The key goes into the app's key-value storage; !! fails at once if the response carried
        // none.
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, login.value.apiKey!!)
    }

    private fun enterPassword(screen: Activity, password: String) {
        // The password field appears only once the flow reaches that step, hence the wait before
        // typing.
        idleUntil { screen.findViewById<View>(R.id.edit_text_password) != null }
        screen.findViewById<EditText>(R.id.edit_text_password).setText(password)
        UserScreen.tap(screen.findViewById(R.id.confirm_button))
    }

    /**
     * There is no wait here: callers first wait for the code field, or reuse one already on
     * screen.
     */
    private fun enterCode(screen: Activity, code: String) {
        screen.findViewById<EditText>(R.id.totp_2fa_code_input_field).setText(code)
        UserScreen.tap(screen.findViewById(R.id.confirm_button))
    }

    @Test
    fun twoFactorIsTurnedOnAndOffFromTheAccountScreen() {
        logIn("tia@example.com")
        val account = Robolectric.buildActivity(UserProfileActivity::class.java).setup()
        // The profile layout fills in asynchronously; tapping before the row exists would throw.
        idleUntil { account.get().findViewById<View>(R.id.user_2fa_layout_item) != null }
        // The status view is taken once and rechecked after each round trip.
        val status = account.get().findViewById<TextView>(R.id.user_2fa_status)

        val (enableIntent, on) = tapTwoFactorRow(account)
        idleUntil { shown(on.window.decorView, on.getString(R.string.two_factor_provider_totp_name)) }
        assertTrue(shown(on.window.decorView, on.getString(R.string.two_factor_provider_authy_name)))
        // Child 0 of the provider list is the row this test takes for the authenticator-app path;
        // the Authy test uses child 1.
        on.findViewById<View>(R.id.two_factor_providers_list).let { (it as android.view.ViewGroup).getChildAt(0) }.performClick()
        enterPassword(on, "wrong")
        val passwordLayout = on.findViewById<TextInputLayout>(R.id.password_input_layout)
        // The wrong password must surface as an error on the layout, and the next assertion checks
        // that the layout wraps the same field that was typed into.
        idleUntil { passwordLayout.error != null }
        assertEquals("Password is incorrect.", passwordLayout.error.toString())
        assertEquals(on.findViewById<EditText>(R.id.edit_text_password), passwordLayout.editText)
        enterPassword(on, "pw")

        // The secret shows only after the correct password is accepted; empty text means it has
        // not arrived yet.
        idleUntil { on.findViewById<TextView>(R.id.totp_2fa_code_field)?.text?.isNotEmpty() == true }
        val secret = on.findViewById<TextView>(R.id.totp_2fa_code_field).text.toString()
        // The copy hint must name the signed-in account's email.
        assertTrue(on.findViewById<TextView>(R.id.totp_2fa_copy_code_description).text.contains("tia@example.com"))
        on.findViewById<View>(R.id.copy_button).performClick()
        // Copying is checked through the system clipboard, which must hold exactly the displayed
        // secret.
        idleUntil { (on.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text == secret }
        on.findViewById<View>(R.id.continue_button).performClick()

        idleUntil { on.findViewById<View>(R.id.totp_2fa_code_input_field) != null }
        // Picks a code that is wrong right now: "000000", unless that happens to be the current
        // TOTP code, in which case "111111". For example, if the secret currently yields 000000,
        // the test sends 111111, which then cannot match.
        enterCode(on, "000000".takeIf { it != Totp.code(secret, System.currentTimeMillis()) } ?: "111111")
        val codeLayout = on.findViewById<TextInputLayout>(R.id.totp_2fa_code_input_layout)
        idleUntil { codeLayout.error != null }
        assertEquals("Invalid OTP token.", codeLayout.error.toString())
        // The code is computed from the secret and the current wall-clock time, so it is valid for
        // the time step in which it is sent.
        enterCode(on, Totp.code(secret, System.currentTimeMillis()))
        // A correct code finishes the screen, and its result drives the success toast and the
        // status text checked next.
        returnTo(account, enableIntent, on)
        idleUntil { ShadowToast.getTextOfLatestToast() == on.getString(R.string.two_factor_auth_enabled_successfully) }
        idleUntil { status.text.toString() == on.getString(R.string.two_factor_auth_enabled) }

        // With 2FA on, the same row now opens the disable path, which asks for the password and
        // then a code, with no provider list.
        val (disableIntent, off) = tapTwoFactorRow(account)
        enterPassword(off, "pw")
        idleUntil { off.findViewById<View>(R.id.totp_2fa_code_input_field) != null }
        // Confirm stays disabled while the code field is still empty.
        assertFalse(off.findViewById<View>(R.id.confirm_button).isEnabled)
        // The secret captured while enabling still produces valid codes, so it serves to turn 2FA
        // off.
        enterCode(off, Totp.code(secret, System.currentTimeMillis()))
        returnTo(account, disableIntent, off)
        idleUntil { ShadowToast.getTextOfLatestToast() == off.getString(R.string.two_factor_auth_disabled_successfully) }
        idleUntil { status.text.toString() == off.getString(R.string.two_factor_auth_disabled) }
        // The state is also checked through the static flag, not only through the visible status
        // text.
        assertFalse(RequireTwoFactorAuthActivity.isTwoFactorEnabled())
    }

    @Test
    fun theAuthyRowOpensItsInstallScreen() {
        logIn("amy@example.com")
        val account = Robolectric.buildActivity(UserProfileActivity::class.java).setup()
        idleUntil { account.get().findViewById<View>(R.id.user_2fa_layout_item) != null }
        val (_, on) = tapTwoFactorRow(account)
        // Waits for both provider rows before picking one by position.
        idleUntil { on.findViewById<android.view.ViewGroup>(R.id.two_factor_providers_list)?.childCount == 2 }
        // The second row is the one this test treats as Authy; choosing it still asks for the
        // password.
        on.findViewById<android.view.ViewGroup>(R.id.two_factor_providers_list).getChildAt(1).performClick()
        enterPassword(on, "pw")

        // The install step is ready once its approve button is shown.
        idleUntil { on.findViewById<View>(R.id.approve_button)?.isShown == true }
        assertTrue(shown(on.window.decorView, on.getString(R.string.install_authy_note)))
        on.findViewById<View>(R.id.authy_instruction_link).performClick()
        val opened = mutableListOf<Intent>()
        // Drains every started activity into opened, since other starts may sit in the queue
        // before the browser intent; the sequence ends when nextStartedActivity returns null.
        idleUntil { generateSequence { shadowOf(on).nextStartedActivity }.toCollection(opened).any { it.action == Intent.ACTION_VIEW } }
        // Exactly one VIEW intent may have been started, and it must carry the install link from
        // resources.
        assertEquals(on.getString(R.string.install_authy_link_url), opened.single { it.action == Intent.ACTION_VIEW }.dataString)
        on.findViewById<View>(R.id.approve_button).performClick()
        // Approving closes the screen without any code being entered.
        idleUntil { on.isFinishing }
    }
}
