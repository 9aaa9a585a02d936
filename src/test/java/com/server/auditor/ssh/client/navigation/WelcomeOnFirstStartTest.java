package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity;
import com.server.auditor.ssh.client.presenters.welcome.WelcomeScreenPresenter;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 8, job 3: the main screen opens the welcome flow on the first start, and not once it was done. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeOnFirstStartTest {

    /** The welcome flow the main screen starts, or null (the app lock's screen may start too). */
    private Intent startMainScreen() {
        SshNavigationDrawerActivity activity = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (LoginActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test(timeout = 120000)
    public void welcomeOnlyUntilItIsMarkedDone() {
        SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SessionStorageService.class),
                service.onBind(new Intent()));
        Intent welcome = startMainScreen();
        assertEquals(LoginActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals("welcomeFlowAction", welcome.getAction());

        // What the sign-in (LoginPresenter) and the success screens write when the flow is done.
        AppSettings.getInstance().getPreferences().edit()
                .putBoolean(WelcomeScreenPresenter.screenSource, true).commit();
        Intent next = startMainScreen();
        assertNull(String.valueOf(next), next);
    }
}
