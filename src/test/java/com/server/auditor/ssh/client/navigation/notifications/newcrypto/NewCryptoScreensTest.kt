package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import apikeys.ApiKeyManager
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.navigation.CloudApiMainScreenTest
import com.server.auditor.ssh.client.navigation.SnippetPackagesActivity
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserRegistrationModel
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySet
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.testing.UserScreen
import featureflags.LoginApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * The new-encryption flow opened by the in-app message walks its screens
 * (landing, the password step, back to the landing, "do it later" closes it), and an account on
 * the old encryption is led with its password through the migration to the done screen.
 */
@RunWith(RobolectricTestRunner::class)
class NewCryptoScreensTest : CloudApiMainScreenTest() {

    private val email = "ann@example.com"

    private fun login(password: String) = runBlocking {
        LoginApiRepository(SyncRestProvider { null }, Dispatchers.IO, Gson()).login(UserAuthModel(email, sent(password), null, null))
    }

    /**
     * The REST sign-up keeps the password's hash: the account is on the old encryption. The app
     * keeps its API key; the account has the key set the app's login sends.
     */
    private fun signInOnTheOldEncryption() {
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel(email, sent("old-pw"))) }
        val apiKey = (login("old-pw") as LoginApiRepository.LoginResult.Success).value.apiKey!!
        ApiKeyManager.store(AppStorage.getInstance().keyValueStorage, apiKey)
        RetrofitHelper.getAuthSyncRestInterface(apiKey).postMyEncryptedKeySet(EncryptedPersonalKeySet("cHJpdmF0ZQ==", "cHVibGlj", "cGVyc29uYWw=")).execute()
    }

    /** "Enable new encryption" tapped: the checks run, then the password step shows. */
    private fun NewCryptoActivity.enable() {
        shown(R.id.enable_button)!!.performClick()
        assertNotNull(shown(R.id.progress_status))
        idleUntil { shown(R.id.enter_password_field) != null }
    }

    /** Signed in on the old encryption, the flow opened and enabled. */
    private fun passwordStepOnTheOldEncryption(): NewCryptoActivity {
        signInOnTheOldEncryption()
        return openFlow().apply { enable() }
    }

    private fun openFlow(intent: Intent? = null): NewCryptoActivity = Robolectric.buildActivity(NewCryptoActivity::class.java, intent).setup().get()

    private fun NewCryptoActivity.shown(id: Int): View? {
        shadowOf(Looper.getMainLooper()).idle()
        return findViewById<View>(id)?.takeIf { it.isShown }
    }

    private fun NewCryptoActivity.continueWith(password: String) {
        (shown(R.id.enter_password_field) as EditText).setText(password)
        shown(R.id.continue_button)!!.performClick()
    }

    /** "Log in" from the welcome flow with the e-mail, then the password. */
    private fun logInOnTheLoginScreen(password: String) {
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java).setAction("welcomeFlowAction")
        val activity = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.main_content) as NavHostFragment
        idleUntil { host.childFragmentManager.primaryNavigationFragment?.view != null }
        host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.welcome_login_button).performClick()
        idleUntil { host.childFragmentManager.primaryNavigationFragment?.view?.findViewById<View>(R.id.editTextLogin) != null }
        val view = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        view.findViewById<EditText>(R.id.editTextLogin).setText(email)
        view.findViewById<View>(R.id.login_button).performClick()
        idleUntil { view.findViewById<TextView>(R.id.login_button).text == activity.getString(R.string.log_in) }
        view.findViewById<EditText>(R.id.editTextPassword).setText(password)
        view.findViewById<View>(R.id.login_button).performClick()
        idleUntil { activity.isFinishing }
    }

    /** A new snippet's script field focused, then "Add variable": the new-encryption flow it starts, if any. */
    private fun addVariableToANewSnippet(): Intent? {
        val intent = Intent(RuntimeEnvironment.getApplication(), SnippetPackagesActivity::class.java)
            .setAction("actionCreateSnippet").putExtra("bundle_is_panel_terminal_key", true).putExtra("bundle_package_id_key", -1L)
        val editor = Robolectric.buildActivity(SnippetPackagesActivity::class.java, intent).setup().get()
        editor.findViewById<View>(R.id.snippet_script_edit_text).requestFocus()
        shadowOf(Looper.getMainLooper()).idle()
        editor.findViewById<View>(R.id.add_snippet_variable_button).also { assertTrue(it.isShown) }.performClick()
        return generateSequence { shadowOf(editor).nextStartedActivity }
            .firstOrNull { it.component?.className == NewCryptoActivity::class.java.name }
    }

    @Test
    fun landingLeadsToThePasswordStepAndBack() {
        signInOnTheOldEncryption()
        val activity = openFlow()

        val message = activity.shown(R.id.landing_message) as TextView
        assertTrue(message.text.toString().startsWith("Your vault can move"))
        activity.enable()

        assertNull(activity.shown(R.id.landing_message))
        assertEquals(activity.getString(R.string.new_crypto_continue),
            (activity.shown(R.id.continue_button) as TextView).text.toString())
        activity.shown(R.id.back_button)!!.performClick()

        assertNotNull(activity.shown(R.id.landing_message))
        activity.shown(R.id.do_it_later_button)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anOldEncryptionAccountMovesWithItsPasswordToTheDoneScreen() {
        val activity = passwordStepOnTheOldEncryption()

        activity.continueWith("old-pw")
        assertNotNull(activity.shown(R.id.progress_status))
        idleUntil { activity.shown(R.id.done_button) != null }

        assertTrue(server.usesNewEncryption(email))
        // the login now checks the password against the SRP verifier the app made
        assertTrue(login("old-pw") is LoginApiRepository.LoginResult.Success)
        activity.shown(R.id.done_button)!!.performClick()
        assertTrue(activity.isFinishing)

        // the app now knows the account's vault is moved: the flow says so
        val again = openFlow()
        again.shown(R.id.enable_button)!!.performClick()
        idleUntil { again.shown(R.id.already_migrated_message_text) != null }
        assertTrue(UserScreen.read(again.findViewById(R.id.already_migrated_message_text)).startsWith("Your account already uses"))
        UserScreen.tap(again.findViewById(R.id.done_button))
        assertTrue(again.isFinishing)
    }

    @Test
    fun aWrongPasswordIsRefusedOnThePasswordStep() {
        val activity = passwordStepOnTheOldEncryption()

        activity.continueWith("not-it")
        idleUntil { (activity.shown(R.id.error_text) as? TextView)?.text?.toString() == "Password is incorrect." }

        assertNotNull(activity.shown(R.id.enter_password_field))
        assertFalse(server.usesNewEncryption(email))
    }

    /** Signed in on the old encryption, adding a snippet variable offers the move; once moved, it is not offered. */
    @Test
    fun anOldEncryptionAccountSignedInIsOfferedTheMoveUntilItMoves() {
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel(email, sent("old-pw"))) }
        logInOnTheLoginScreen("old-pw")

        val flow = openFlow(addVariableToANewSnippet()!!)
        flow.enable()
        flow.continueWith("old-pw")
        idleUntil { flow.shown(R.id.done_button) != null }
        assertTrue(server.usesNewEncryption(email))
        flow.shown(R.id.done_button)!!.performClick()

        assertNull(addVariableToANewSnippet())
    }

    /**
     * "Forgot password" sets a new password with the mailed code (a wrong one refused), then moves the vault.
     * The account signed in on the Log in screen (its key set made there) signs in there again with the
     * new password: its key set, sealed again under it, opens.
     */
    @Test
    fun forgotPasswordSetsANewPasswordWithTheCodeAndMoves() {
        System.setProperty(RetrofitHelper.PWNED_BASE_URL_PROPERTY, server.baseUrl())
        runBlocking { RetrofitHelper.getAuthSyncRestInterface().register(UserRegistrationModel(email, sent("old-pw"))) }
        logInOnTheLoginScreen("old-pw")
        val activity = openFlow().apply { enable() }
        activity.shown(R.id.forgot_password_button)!!.performClick()
        val code = activity.shown(R.id.enter_verification_code_field) as EditText
        (activity.shown(R.id.enter_new_password_field) as EditText).setText("harbor-lantern-violet-42")
        idleUntil { activity.shown(R.id.check_password_hibp_events) != null }
        UserScreen.tap(activity.findViewById(R.id.check_password_hibp_events))
        idleUntil { (activity.shown(R.id.password_strength_suggestion1) as? TextView)?.text?.toString() == activity.getString(R.string.password_is_not_pwned_message) }

        code.setText("12345")
        UserScreen.tap(activity.findViewById<View>(R.id.continue_button).also { assertTrue(it.isEnabled) })
        idleUntil { (activity.shown(R.id.confirmation_code_status) as? TextView)?.text?.toString() == activity.getString(R.string.new_crypto_invalid_code_resend_code) }
        assertFalse(server.usesNewEncryption(email))

        code.setText(server.recoveryCodeFor(email))
        UserScreen.tap(activity.findViewById(R.id.continue_button))
        idleUntil { activity.shown(R.id.done_button) != null }
        assertTrue(server.usesNewEncryption(email))
        assertTrue(login("old-pw") !is LoginApiRepository.LoginResult.Success)
        activity.shown(R.id.done_button)!!.performClick()
        logInOnTheLoginScreen("harbor-lantern-violet-42")
        assertEquals(email, AppStorage.getInstance().apiKey!!.username)
        System.clearProperty(RetrofitHelper.PWNED_BASE_URL_PROPERTY)
    }

    /** A breach check the service answers with an error is told as failed, not as a password in no breach. */
    @Test
    fun aBreachCheckTheServiceFailsIsToldAsFailed() {
        System.setProperty(RetrofitHelper.PWNED_BASE_URL_PROPERTY, server.baseUrl() + "down/")
        try {
            val activity = passwordStepOnTheOldEncryption()
            activity.shown(R.id.forgot_password_button)!!.performClick()
            (activity.shown(R.id.enter_new_password_field) as EditText).setText("harbor-lantern-violet-42")
            idleUntil { activity.shown(R.id.check_password_hibp_events) != null }
            UserScreen.tap(activity.findViewById(R.id.check_password_hibp_events))
            idleUntil { (activity.shown(R.id.password_strength_warning) as? TextView)?.text?.toString() == activity.getString(R.string.hibp_checking_something_went_wrong) }
            assertNull(activity.shown(R.id.password_strength_suggestion1))
        } finally {
            System.clearProperty(RetrofitHelper.PWNED_BASE_URL_PROPERTY)
        }
    }
}
