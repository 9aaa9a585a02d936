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
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Duration

/** Job: "I'm new" in the welcome flow signs an account up on the cloud; a bad e-mail or a weak password is refused. */
@RunWith(RobolectricTestRunner::class)
class SignUpScreenTest : CloudApiMainScreenTest() {

    override val idleStep: Duration = Duration.ofMillis(50)

    @Test
    fun signUpRefusesABadEmailAndAWeakPasswordThenCreatesTheAccount() {
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java).setAction("welcomeFlowAction")
        val activity = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.main_content) as NavHostFragment
        idleUntil { host.childFragmentManager.primaryNavigationFragment?.view != null }
        val imNew = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.welcome_im_new_button)
        idleUntil {
            if (host.childFragmentManager.primaryNavigationFragment !is Registration) imNew.performClick()
            host.childFragmentManager.primaryNavigationFragment?.view?.findViewById<View>(R.id.editTextLogin) != null
        }
        val view = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        val email = view.findViewById<EditText>(R.id.editTextLogin)
        val password = view.findViewById<EditText>(R.id.editTextPassword)
        val create = view.findViewById<View>(R.id.login_button)

        email.setText("new@example.com")
        idleUntil { password.isShown }
        password.setText("abc")
        val suggestion = view.findViewById<TextView>(R.id.password_strength_suggestion1)
        idleUntil { suggestion.isShown && suggestion.text.isNotEmpty() }
        assertFalse(create.isEnabled)

        password.setText("violet-Harbor-lantern-93")
        idleUntil { create.isEnabled }
        email.setText("new.example.com")
        password.setText("violet-Harbor-lantern-93")
        idleUntil { create.isEnabled }
        create.performClick()
        assertEquals(activity.getString(R.string.error_incorrect_format), email.error.toString())
        assertNull(server.vaultOf("new.example.com"))

        email.setText("new@example.com")
        password.setText("violet-Harbor-lantern-93")
        idleUntil { create.isEnabled }
        create.performClick()
        idleUntil { AppStorage.getInstance().apiKey?.username == "new@example.com" }
        assertNotNull(server.vaultOf("new@example.com"))
        idleUntil { host.navController.currentDestination?.id == R.id.proTrialAccountSuccessfullyRegistered }
        host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.close_button).performClick()
        idleUntil { activity.isFinishing }
    }
}
