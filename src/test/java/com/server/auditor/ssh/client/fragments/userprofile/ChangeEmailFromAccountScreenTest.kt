/*
 * Registers and logs in a user on the local cloud API server through the app's own REST and login
 * code, stores the returned API key, and drives the email change two ways. The first goes from the
 * account screen's change button into the container activity it starts. The second opens the
 * change page by action after two-factor sign-in was enabled with a TOTP secret. Registration and
 * login pass the password through the inherited sent helper, while the screens are typed the plain
 * password. Success means the change activity finishes with RESULT_OK and the stored API key
 * carries the new username; the first test also logs in again with the new email.
 */
package com.server.auditor.ssh.client.fragments.userprofile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import cloudapi.Totp
import com.google.android.material.textfield.TextInputLayout
import org.robolectric.RuntimeEnvironment
import totp.TwoFactorByTOTPRegisterRepository
import twofactorauth.ApiClient
import android.widget.EditText
import apikeys.ApiKeyManager
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.testing.UserScreen
import featureflags.LoginApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job: the account screen's change-e-mail leads to the change screen, which moves the account to the new e-mail. */
@RunWith(RobolectricTestRunner::class)
class ChangeEmailFromAccountScreenTest : CloudApiMainScreenTest() {

    /**
     * Overrides the base class's idle step with 50 ms.
     */
    override val idleStep: Duration = Duration.ofMillis(50)

    /**
     * logIn blocks on the login repository with a provider that supplies no API key, and returns
     * the result so callers can cast it to Success or test its type.
     */
    private fun logIn(email: String) = runBlocking {
        LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson()).login(UserAuthModel(email, sent("pw"), null, null))
    }

    @Test
    fun theAccountScreenChangesTheEmail() {
        // The account must exist on the server before logging in, so register runs first.
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel("old@example.com", sent("pw"))) }
        // The cast to Success fails the test if login did not succeed; the key is stored before
        // the account screen is built.
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, (logIn("old@example.com") as LoginApiRepository.LoginResult.Success).value.apiKey!!)
        val account = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        // The button is awaited rather than clicked right after setup, since it may not be in
        // place yet.
        idleUntil { account.findViewById<View>(R.id.buttonChangeUsername) != null }

        account.findViewById<View>(R.id.buttonChangeUsername).performClick()
        // The test runner records started activities instead of running them, so the started
        // intent is captured and the change activity is built from it by hand.
        idleUntil { shadowOf(account).peekNextStartedActivity() != null }
        val started = shadowOf(account).nextStartedActivity
        // The class name check proves the button opened the container activity rather than some
        // other screen.
        assertEquals(FragmentNavigationContainerActivity::class.java.name, started.component!!.className)
        val change = Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, started).setup().get()
        // The description naming the current email confirms that the page loaded for the signed-in
        // account.
        idleUntil { change.findViewById<TextView>(R.id.change_email_description)?.text?.contains("old@example.com") == true }
        change.findViewById<EditText>(R.id.email_input_field).setText("new@example.com")
        change.findViewById<EditText>(R.id.password_input_field).setText("pw")
        change.findViewById<View>(R.id.confirm_button).performClick()

        idleUntil { change.isFinishing }
        // RESULT_OK together with the new username in the stored key shows the change reached the
        // local key store.
        assertEquals(Activity.RESULT_OK, shadowOf(change).resultCode)
        assertEquals("new@example.com", AppStorage.getInstance().apiKey!!.username)
        // Logging in with the new email succeeding confirms that the server moved the account too.
        assertTrue(logIn("new@example.com") is LoginApiRepository.LoginResult.Success)
    }

    /** With 2FA on: a wrong password is refused on the screen, the right one leads to the code step, whose code makes the change. */
    @Test
    fun anAccountWithTwoFactorChangesTheEmailThroughTheCodeStep() {
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel("two@example.com", sent("pw"))) }
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, (logIn("two@example.com") as LoginApiRepository.LoginResult.Success).value.apiKey!!)
        // keyHolder reads the stored API key each time it is asked, so the two-factor calls run as
        // the signed-in user.
        val keyHolder = SyncRestProvider { AppStorage.getInstance().apiKey }
        // Registering TOTP returns the secret; the cast to Success fails the test if registration
        // did not succeed.
        val secret = runBlocking { TwoFactorByTOTPRegisterRepository(keyHolder, Dispatchers.IO).register2faByTOTP() as TwoFactorByTOTPRegisterRepository.RegisterResult.Success }.secret
        // Enabling two-factor needs a current code, computed from the secret and the present time.
        runBlocking { ApiClient(keyHolder, Dispatchers.IO).enableTwoFactorAuth(Totp.code(secret, System.currentTimeMillis()), null) }

        // This test skips the account screen and opens the change page directly by its action.
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentNavigationContainerActivity::class.java).setAction("changeEmailFeature")
        val change = Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, intent).setup().get()
        idleUntil { change.findViewById<View>(R.id.email_input_field) != null }
        change.findViewById<EditText>(R.id.email_input_field).setText("newer@example.com")
        // A wrong password must show an error on the password field and not reach the code step.
        change.findViewById<EditText>(R.id.password_input_field).setText("wrong")
        change.findViewById<View>(R.id.confirm_button).performClick()
        val passwordLayout = change.findViewById<TextInputLayout>(R.id.password_input_layout)
        idleUntil { passwordLayout.error != null }
        // The error text is compared in full, so a changed message fails here.
        assertEquals("Password is incorrect.", passwordLayout.error.toString())

        change.findViewById<EditText>(R.id.password_input_field).setText("pw")
        change.findViewById<View>(R.id.confirm_button).performClick()
        // The right password leads to the TOTP code field instead of finishing at once.
        idleUntil { change.findViewById<View>(R.id.totp_2fa_code_input_field) != null }
        // A new code is computed rather than reusing the earlier one, because codes depend on the
        // current time.
        change.findViewById<EditText>(R.id.totp_2fa_code_input_field).setText(Totp.code(secret, System.currentTimeMillis()))
        UserScreen.tap(change.findViewById(R.id.confirm_button))

        idleUntil { change.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(change).resultCode)
        assertEquals("newer@example.com", AppStorage.getInstance().apiKey!!.username)
    }
}
