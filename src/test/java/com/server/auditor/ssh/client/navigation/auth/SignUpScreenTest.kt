package com.server.auditor.ssh.client.navigation.auth

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.server.auditor.ssh.client.testing.UserScreen
import inappmessage.AuthCallbacks
import inappmessage.GoogleAccountPickerActivity
import java.time.Duration

/** Job: "I'm new" in the welcome flow signs an account up on the cloud; a bad e-mail or a weak password is refused. */
@RunWith(RobolectricTestRunner::class)
class SignUpScreenTest : CloudApiMainScreenTest() {

    override val idleStep: Duration = Duration.ofMillis(50)

    /** The welcome flow, opened at its first page, and the button of it that is tapped once shown. */
    private fun openWelcomeFlow(button: Int, until: (NavHostFragment) -> Boolean): Pair<LoginActivity, NavHostFragment> {
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java).setAction("welcomeFlowAction")
        val activity = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.main_content) as NavHostFragment
        idleUntil { host.childFragmentManager.primaryNavigationFragment?.view != null }
        // The button is looked up once, on the first welcome page, and that same view is tapped on
        // every poll.
        val tapped = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(button)
        // Taps only while the condition is false, so a button that needs one press per welcome
        // page is pressed until the target shows, and never after the condition holds.
        idleUntil {
            if (!until(host)) tapped.performClick()
            until(host)
        }
        return activity to host
    }

    /**
     * Waits for both the Registration fragment and its e-mail field, since the fragment can be
     * primary before its view exists.
     */
    private fun openSignUp() = openWelcomeFlow(R.id.welcome_im_new_button) {
        it.childFragmentManager.primaryNavigationFragment is Registration &&
            it.childFragmentManager.primaryNavigationFragment?.view?.findViewById<View>(R.id.editTextLogin) != null
    }

    @Test
    fun signUpRefusesABadEmailAndAWeakPasswordThenCreatesTheAccount() {
        val (activity, host) = openSignUp()
        val view = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        val email = view.findViewById<EditText>(R.id.editTextLogin)
        val password = view.findViewById<EditText>(R.id.editTextPassword)
        val create = view.findViewById<View>(R.id.login_button)

        email.setText("new@example.com")
        // The password field shows only after an e-mail is typed. A three-letter password brings
        // up a strength suggestion and leaves Create disabled.
        idleUntil { password.isShown }
        password.setText("abc")
        val suggestion = view.findViewById<TextView>(R.id.password_strength_suggestion1)
        idleUntil { suggestion.isShown && suggestion.text.isNotEmpty() }
        assertFalse(create.isEnabled)

        password.setText("violet-Harbor-lantern-93")
        idleUntil { create.isEnabled }
        // An e-mail without @ still lets Create enable, since that check depends on the password.
        email.setText("new.example.com")
        password.setText("violet-Harbor-lantern-93")
        idleUntil { create.isEnabled }
        // performClick is used rather than a guarded tap, so the malformed e-mail reaches
        // submission. There the format error lands on the e-mail field, and vaultOf returning null
        // shows no account was made for it.
        create.performClick()
        assertEquals(activity.getString(R.string.error_incorrect_format), email.error.toString())
        assertNull(server.vaultOf("new.example.com"))

        email.setText("new@example.com")
        password.setText("violet-Harbor-lantern-93")
        idleUntil { create.isEnabled }
        create.performClick()
        // Success is checked on both sides: the device stores the account's ApiKey and the server
        // holds a vault for the e-mail. Closing the pro trial success screen then ends the
        // activity.
        idleUntil { AppStorage.getInstance().apiKey?.username == "new@example.com" }
        assertNotNull(server.vaultOf("new@example.com"))
        idleUntil { host.navController.currentDestination?.id == R.id.proTrialAccountSuccessfullyRegistered }
        host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.close_button).performClick()
        idleUntil { activity.isFinishing }
    }

    /** Job: the account signed up here logs in again over SRP on the Log in screen; a wrong password is refused. */
    @Test
    fun theSignedUpAccountLogsInAgainOverSrp() {
        val (signUp, signUpHost) = openSignUp()
        val form = signUpHost.childFragmentManager.primaryNavigationFragment!!.requireView()
        form.findViewById<EditText>(R.id.editTextLogin).setText("sam@example.com")
        idleUntil { form.findViewById<View>(R.id.editTextPassword).isShown }
        form.findViewById<EditText>(R.id.editTextPassword).setText("violet-Harbor-lantern-93")
        idleUntil { form.findViewById<View>(R.id.login_button).isEnabled }
        form.findViewById<View>(R.id.login_button).performClick()
        idleUntil { signUpHost.navController.currentDestination?.id == R.id.proTrialAccountSuccessfullyRegistered }
        signUpHost.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.close_button).performClick()
        idleUntil { signUp.isFinishing }
        // The first device's key is kept so the later log-in can be shown to get a different one.
        val firstDeviceToken = AppStorage.getInstance().apiKey!!.key

        // The welcome page's log-in button leads to the Login fragment in a new LoginActivity.
        val (activity, host) = openWelcomeFlow(R.id.welcome_login_button) { it.childFragmentManager.primaryNavigationFragment is Login }
        val view = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        val email = view.findViewById<EditText>(R.id.editTextLogin)
        email.setText("sam@example.com")
        view.findViewById<View>(R.id.login_button).performClick()
        idleUntil { view.findViewById<android.widget.Button>(R.id.login_button).text == activity.getString(R.string.log_in) }
        // A password differing only in its last digit must be refused, with the error shown on the
        // e-mail field.
        view.findViewById<EditText>(R.id.editTextPassword).setText("violet-Harbor-lantern-94")
        view.findViewById<View>(R.id.login_button).performClick()
        idleUntil { email.error?.toString() == "Email or password is incorrect." }

        view.findViewById<EditText>(R.id.editTextPassword).setText("violet-Harbor-lantern-93")
        view.findViewById<View>(R.id.login_button).performClick()
        idleUntil { activity.isFinishing }
        assertEquals("sam@example.com", AppStorage.getInstance().apiKey!!.username)
        // A new key after the second log-in shows it obtained its own token rather than reusing
        // the stored one.
        assertNotEquals(firstDeviceToken, AppStorage.getInstance().apiKey!!.key)
    }

    /** Google on the sign-up form, for a new e-mail: the picker's answer goes on to the passphrase explanation. */
    @Test
    fun googleOnTheSignUpFormLeadsANewEmailToTheExplanation() {
        try {
            // The Google picker answers with this e-mail. It has no account, so the flow must go
            // to the passphrase explanation. The property is cleared in finally.
            System.setProperty(AuthCallbacks.GOOGLE_EMAIL_PROPERTY, "gus@example.com")
            val (activity, host) = openSignUp()
            UserScreen.tap(host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById(R.id.sign_in_with_google_button))
            var picker: Intent? = null
            idleUntil {
                // Drains started activities up to the picker's intent, keeping a match from an
                // earlier poll, then the picker is built and its result delivered back to the
                // sign-up activity.
                picker = picker ?: generateSequence { shadowOf(activity).nextStartedActivity }
                    .firstOrNull { it.component?.className == GoogleAccountPickerActivity::class.java.name }
                picker != null
            }
            val account = Robolectric.buildActivity(GoogleAccountPickerActivity::class.java, picker).setup().get()
            shadowOf(activity).receiveResult(picker, shadowOf(account).resultCode, shadowOf(account).resultIntent)
            idleUntil { host.navController.currentDestination?.id == R.id.passphraseExplanation }
        } finally {
            System.clearProperty(AuthCallbacks.GOOGLE_EMAIL_PROPERTY)
        }
    }
}
