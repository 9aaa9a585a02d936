/*
 * Starts the real main activity with a session storage service bound through Robolectric,
 * onboarding marked done and the migration flag set. It then routes one in-app message, whose
 * action link names the crypto migration, through the activity's presenter. The first route must
 * start NewCryptoActivity. Once the done flag is written, the same message must start nothing. The
 * @After method tears the activity down and drains the shared session manager so no queued handler
 * is left for later tests in the JVM.
 */
package inappmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.navigation.InAppMessageModel;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoActivity;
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

/** An in-app message on the main screen opens its screen (the new-crypto migration), until that is done. */
@RunWith(RobolectricTestRunner.class)
public class InAppMessageRoutingTest {

    private ActivityController<SshNavigationDrawerActivity> main;

    @After
    public void leaveNoQueuedHandlers() {
        main.pause().stop().destroy(); // its receivers go with it
        // One session manager for the JVM: each main screen queues a handler (5 places), drained
        // only while the app is unlocked.
        TermiusApplication.setLock(false);
        SessionManager.getInstance().performQueuedIntents();
        SessionManager.getInstance().onServiceDisconnected(null);
    }

    @Test(timeout = 120000)
    public void migrationMessageOpensItsScreenUntilDone() {
        // The service is created by Robolectric and its binder is registered for that component
        // name, so a bindService to SessionStorageService receives this instance.
        SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SessionStorageService.class),
                service.onBind(new Intent()));
        // Both flags are committed synchronously before the activity is built, so its startup
        // reads them.
        AppSettings.getInstance().getPreferences().edit().putBoolean("onboarding", true)
                .putBoolean("new_crypto_migration_available", true).commit();
        main = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();
        SshNavigationDrawerActivity activity = main.get();
        // Drains every activity started so far, so the next getNextStartedActivity sees only what
        // routeMessage starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // The app lock's screen, started with the main screen.
        }
        InAppMessageActionRouter router = activity.createPresenter();
        // The same message object, whose action link is the migrate-to-new-crypto one, is routed
        // twice.
        InAppMessageModel message = new InAppMessageModel(2, true, true, false, "info", "2026-12-17T06:00:00",
                "New encryption", "Move your vault", "Start", "termius-message://migrate-to-new-crypto", null);

        router.routeMessage(message);
        assertEquals(NewCryptoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // This flag is the only change between the two routes, so it alone accounts for the second
        // route starting nothing.
        AppSettings.getInstance().getPreferences().edit().putBoolean("new_crypto_migration_done", true).commit();
        router.routeMessage(message);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
