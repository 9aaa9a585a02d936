/*
 * Tests WelcomeScreen alone by hosting it in a bare AppCompatActivity, with a navigation graph
 * built in code rather than the app's graph. The welcome destination is the start and maps the
 * app's two welcome action ids to local placeholder destinations, so its navigate calls resolve
 * without the registration and login screens. view always reads from the fragment the host
 * currently shows. Each click is followed by idling the main looper, so the navigation has run
 * before the current destination is checked.
 */
package com.server.auditor.ssh.client.onboarding;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import com.server.auditor.ssh.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job: the welcome slides of the first start lead to sign-up (default flow). */
@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest {

    /**
     * Local destination ids; they only need to be distinct within this hand-built graph.
     */
    private static final int WELCOME = 1;
    private static final int REGISTRATION = 2;
    private static final int LOGIN = 3;

    /**
     * The class name set here is what the NavHostFragment instantiates when it reaches the
     * destination.
     */
    private static FragmentNavigator.Destination destination(NavController controller, int id, Class<? extends Fragment> type) {
        FragmentNavigator.Destination destination = new FragmentNavigator.Destination(
                controller.getNavigatorProvider().getNavigator(FragmentNavigator.class));
        destination.setId(id);
        destination.setClassName(type.getName());
        return destination;
    }

    private NavHostFragment host;

    private NavController startWelcomeFlow() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Gives the bare activity an AppCompat theme before any fragment views are inflated into
        // it.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        host = new NavHostFragment();
        // commitNow makes the NavHostFragment create its NavController synchronously; after a
        // plain commit, getNavController on the next line would fail.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        NavController controller = host.getNavController();
        NavGraph graph = new NavGraph(controller.getNavigatorProvider().getNavigator(NavGraphNavigator.class));
        FragmentNavigator.Destination welcome = destination(controller, WELCOME, WelcomeScreen.class);
        // Maps the app's action id to a local destination, so WelcomeScreen's own navigate call
        // lands on a placeholder.
        welcome.putAction(R.id.action_welcome_to_registration, new NavAction(REGISTRATION));
        welcome.putAction(R.id.action_welcome_to_login, new NavAction(LOGIN));
        graph.addDestination(welcome);
        // Placeholders are plain fragments, since only the destination id is checked once they are
        // reached.
        graph.addDestination(destination(controller, REGISTRATION, Fragment.class));
        graph.addDestination(destination(controller, LOGIN, Fragment.class));
        graph.setStartDestination(WELCOME);
        controller.setGraph(graph);
        // Lets the start destination's fragment be created and its view inflated before view is
        // used.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private View view(int id) {
        // The primary navigation fragment is the current destination's fragment, so ids resolve
        // against whichever screen is showing.
        return host.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(id);
    }

    @Test
    public void nextThroughTheSlidesOpensSignUpAndLoginOpensLogin() {
        NavController controller = startWelcomeFlow();
        assertEquals(View.VISIBLE, view(R.id.welcome_login_button).getVisibility());

        // The first two taps must keep the flow on the welcome destination; only the third leaves
        // it.
        for (int i = 0; i < 2; i++) {
            view(R.id.welcome_im_new_button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(WELCOME, controller.getCurrentDestination().getId());
        }
        view(R.id.welcome_im_new_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(REGISTRATION, controller.getCurrentDestination().getId());

        // Popping back returns to the welcome destination, so its login button can be reached
        // again.
        controller.popBackStack();
        ShadowLooper.idleMainLooper();
        view(R.id.welcome_login_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LOGIN, controller.getCurrentDestination().getId());
    }
}
