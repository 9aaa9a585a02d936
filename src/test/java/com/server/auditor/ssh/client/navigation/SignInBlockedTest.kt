/*
 * Opens the password screen for an account that has just had five failed logins, and checks the
 * error on the password field. The account is registered first, and the five logins with wrong
 * passwords go straight through LoginApiRepository. The test then opens LoginActivity in the
 * master-password flow for the same e-mail and submits the right password. The field must show a
 * block message with an m:ss time left, and the screen must stay open.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.testing.UserScreen
import featureflags.LoginApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A sign-in that the server blocks for a while says so on the password screen, with the time left. */
@RunWith(RobolectricTestRunner::class)
class SignInBlockedTest : CloudApiMainScreenTest() {

    @Test
    fun afterTooManyWrongPasswordsTheScreenSaysHowLongTheSignInIsBlocked() {
        // The account is registered with the same password the test types later, so the error must
        // come from the earlier failures and not from a wrong password.
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel("bob@example.com", sent("pw"))) }
        // someone tried wrong passwords for this e-mail until the server blocked it
        val repository = LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson())
        // it runs 0 to 4, so the guesses are guess0 to guess4 and all of them are wrong. Each
        // runBlocking waits for its call, so all five calls finish before the screen opens, and
        // their results are ignored.
        repeat(5) { runBlocking { repository.login(UserAuthModel("bob@example.com", sent("guess$it"), null, null)) } }

        val intent = Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java).setAction("masterPasswordFlow")
            .putExtras(MasterPasswordArgs.Builder("bob@example.com").build().toBundle())
        val screen = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        val field = screen.findViewById<EditText>(R.id.master_password_input_field)
        field.setText("pw")
        UserScreen.tap(screen.findViewById(R.id.confirm_button))
        // The login answer arrives asynchronously, so the test polls until the field has an error.
        idleUntil { field.error != null }
        // The pattern allows any time from 00:00 to 01:59, for example "Try again in 00:58." or
        // "Try again in 01:30.". The assertion message prints the actual error if it doesn't
        // match.
        assertTrue(field.error.toString(), Regex("Too many attempts\\. Try again in 0[01]:\\d\\d\\.").matches(field.error))
        assertFalse(screen.isFinishing)
    }
}
