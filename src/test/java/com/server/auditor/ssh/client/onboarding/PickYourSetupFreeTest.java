/*
 * Drives the welcome flow inside LoginActivity under Robolectric. The activity is started with the
 * welcomeFlowAction action, and its NavHostFragment's controller is taken from the main_content
 * container. The test then navigates straight to the pick-your-setup destination instead of paging
 * through the slides. Choosing the free option and continuing must land on the free success screen
 * and set a preference flag; done then finishes the activity.
 */
package com.server.auditor.ssh.client.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity;
import com.server.auditor.ssh.client.presenters.welcome.WelcomeScreenPresenter;
import com.server.auditor.ssh.client.testing.UserScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The welcome flow: "pick your setup" -> free -> success screen ends the flow.
@RunWith(RobolectricTestRunner.class)
public class PickYourSetupFreeTest {

    @Test
    public void freeSetupEndsTheWelcomeFlow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .setAction("welcomeFlowAction");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        NavController controller = ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_content)).getNavController();
        // The welcome slides lead here when the "pick your setup" variant of the flow is on.
        controller.navigate(R.id.pickYourSetup);
        // Runs the queued main-thread work so the new destination's views exist before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // Continue stays disabled until an option is picked.
        assertFalse(activity.findViewById(R.id.continue_button).isEnabled());
        assertEquals("This device only", UserScreen.read(activity.findViewById(R.id.pick_option_single_title)));
        UserScreen.tap(activity.findViewById(R.id.option_free));
        UserScreen.read(activity.findViewById(R.id.pick_option_single_note));
        UserScreen.tap(activity.findViewById(R.id.continue_button));
        assertEquals(R.id.freeSuccessScreen, controller.getCurrentDestination().getId());
        // The flag is read with a default of false, so this passes only if the flow wrote true
        // under that key.
        assertTrue(AppSettings.getInstance().getPreferences().getBoolean(WelcomeScreenPresenter.screenSource, false));

        UserScreen.read(activity.findViewById(R.id.title));
        UserScreen.tap(activity.findViewById(R.id.done_button));
        assertTrue(activity.isFinishing());
        // 0 is Activity.RESULT_CANCELED, so the flow ends without reporting RESULT_OK to its
        // caller.
        assertEquals(0, shadowOf(activity).getResultCode());
    }
}
