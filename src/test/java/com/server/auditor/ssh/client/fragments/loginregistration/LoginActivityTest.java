/*
 * Builds LoginActivity with the welcome flow action and checks that its navigation host lands on
 * the welcome destination, with that screen's login button visible.
 */
package com.server.auditor.ssh.client.fragments.loginregistration;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.server.auditor.ssh.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job: the main screen's first start opens LoginActivity's welcome flow on the welcome slides. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void welcomeFlowActionOpensTheWelcomeSlides() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.setAction("welcomeFlowAction");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Idling the main looper lets the navigation host settle on its start destination before
        // it is read.
        ShadowLooper.idleMainLooper();

        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        NavController controller = host.getNavController();
        assertEquals(R.id.welcome, controller.getCurrentDestination().getId());
        // The primary navigation fragment is the welcome screen shown, so its view holds the login
        // button.
        View login = host.getChildFragmentManager().getPrimaryNavigationFragment().requireView()
                .findViewById(R.id.welcome_login_button);
        assertEquals(View.VISIBLE, login.getVisibility());
    }
}
