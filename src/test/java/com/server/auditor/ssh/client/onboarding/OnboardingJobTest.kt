/*
 * Opens the onboarding screen the way a locked feature does: OnboardingActivity.start is called
 * with feature code 102 from a bare AppCompatActivity, and the screen is built from the captured
 * intent so that its extras arrive exactly as sent. The test then checks the locked-feature
 * content and that a signed-out user gets the create-account layout. Finally it follows the
 * registration intent and decodes its extras with the navigation-generated args class.
 */
package com.server.auditor.ssh.client.onboarding

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import auth.navigation.RegistrationFragmentArgs
import com.server.auditor.ssh.client.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A locked feature opens its upsell screen; a signed-out user is offered an account with a trial. */
@RunWith(RobolectricTestRunner::class)
class OnboardingJobTest {

    @Test
    fun lockedFeatureShowsItsScreenAndCreateAccountOpensRegistration() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        OnboardingActivity.start(caller, 102)
        val started = shadowOf(caller).nextStartedActivityForResult
        // The feature code is also used as the request code.
        assertEquals(102, started.requestCode)
        val screen = Robolectric.buildActivity(OnboardingActivity::class.java, started.intent).setup().get()

        assertEquals(screen.getString(R.string.onboarding_dark_host_chaining_title),
            screen.findViewById<TextView>(R.id.onboarding_title).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.dark_create_account_layout).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.dark_subscribe_layout).visibility)

        screen.findViewById<View>(R.id.create_account_button).performClick()
        val registration = shadowOf(screen).nextStartedActivity
        assertEquals("registrationFlowAction", registration.action)
        val args = RegistrationFragmentArgs.fromBundle(registration.extras!!)
        // The same 102 reaches registration, together with a request for a trial account.
        assertEquals(102, args.featureType)
        assertEquals(true, args.needTrialAccount)
    }
}
