package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SplitClientManager;

import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity;
import com.server.auditor.ssh.client.presenters.welcome.WelcomeScreenPresenter;
import com.server.auditor.ssh.client.testing.UserScreen;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.split.android.client.SplitFactoryBuilder;
import kotlin.Unit;

import java.io.File;
import java.nio.file.Files;

/** The main screen opens the welcome flow on the first start, and not once it was done. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeOnFirstStartTest {

    @After
    public void leaveNoQueuedHandlers() {
        // One session manager for the JVM: each main screen queues a handler (5 places), drained
        // only while the app is unlocked.
        TermiusApplication.setLock(false);
        SessionManager.getInstance().performQueuedIntents();
        SessionManager.getInstance().onServiceDisconnected(null);
    }

    /** The welcome flow the main screen starts, or null (the app lock's screen may start too). */
    private Intent startMainScreen() {
        ActivityController<SshNavigationDrawerActivity> main = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();
        SshNavigationDrawerActivity activity = main.get();
        main.pause().stop().destroy(); // it leaves no receiver behind
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (LoginActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    private void bindSessionService() {
        SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SessionStorageService.class),
                service.onBind(new Intent()));
    }

    @Test(timeout = 120000)
    public void welcomeOnlyUntilItIsMarkedDone() {
        bindSessionService();
        Intent welcome = startMainScreen();
        assertEquals(LoginActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals("welcomeFlowAction", welcome.getAction());

        // What the sign-in (LoginPresenter) and the success screens write when the flow is done.
        AppSettings.getInstance().getPreferences().edit()
                .putBoolean(WelcomeScreenPresenter.screenSource, true).commit();
        Intent next = startMainScreen();
        assertNull(String.valueOf(next), next);
    }

    private static void tap(LoginActivity activity, int id) {
        UserScreen.tap(activity.findViewById(id));
    }

    /**
     * Job: with the welcome treatment set in the feature-flags file, the first start's slides lead
     * to "pick your setup" (no log-in button), whose sign-up and free choices each lead on.
     */
    @Test(timeout = 120000)
    public void theWelcomeTreatmentLeadsToPickYourSetup() throws Exception {
        File flags = File.createTempFile("treatments", ".txt");
        Files.writeString(flags.toPath(), "android_welcome_screen_V3 NextToPickYourSetup\n");
        System.setProperty(SplitFactoryBuilder.TREATMENTS_FILE_PROPERTY, flags.getPath());
        try {
            bindSessionService();
            Robolectric.buildActivity(SplashScreenActivity.class).setup();
            Intent welcome = startMainScreen();
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, welcome).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            NavController controller = ((NavHostFragment) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.main_content)).getNavController();
            assertEquals(View.GONE, activity.findViewById(R.id.welcome_login_button).getVisibility());
            while (controller.getCurrentDestination().getId() == R.id.welcome) {
                tap(activity, R.id.welcome_im_new_button);
            }
            assertEquals(R.id.pickYourSetup, controller.getCurrentDestination().getId());

            assertEquals("Multiple devices", UserScreen.read(activity.findViewById(R.id.pick_option_multiple_title)));
            tap(activity, R.id.option_sign_up);
            tap(activity, R.id.continue_button);
            assertEquals(R.id.registration, controller.getCurrentDestination().getId());
            activity.getOnBackPressedDispatcher().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(R.id.pickYourSetup, controller.getCurrentDestination().getId());

            tap(activity, R.id.option_free);
            tap(activity, R.id.continue_button);
            assertEquals(R.id.freeSuccessScreen, controller.getCurrentDestination().getId());
        } finally {
            // later tests get the flags of the app's own file
            System.clearProperty(SplitFactoryBuilder.TREATMENTS_FILE_PROPERTY);
            SplitClientManager.INSTANCE.initSplitClient(() -> Unit.INSTANCE);
        }
    }
}
