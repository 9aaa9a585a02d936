/*
 * Opens the main drawer screen with a session storage service bound in-process, then checks that
 * settings take effect. The themes item turns the toolbar element colour from black to white on
 * the next launch. The screenshots choice sets or clears FLAG_SECURE on newly built PIN screens.
 * The main controller is kept in a field so the teardown can destroy whichever screen was opened
 * last and reset the shared session manager.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.connections.TerminalSettingsTest;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.pincode.PinScreenActivity;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.util.ThemeUtils;

/** Settings chosen on their screens are applied, not only kept. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAppliedTest {

    private ActivityController<SshNavigationDrawerActivity> main;

    @Before
    public void bindSessionService() {
        // Binding to SessionStorageService is routed to a service created here, so the main
        // screen's bind is answered in-process.
        SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SessionStorageService.class),
                service.onBind(new Intent()));
        // The onboarding flag is committed before any activity is built, so it is already set when
        // the main screen starts.
        AppSettings.getInstance().getPreferences().edit().putBoolean("onboarding", true).commit();
    }

    @After
    public void leaveNoQueuedHandlers() {
        // The screen is torn down first. The app is then unlocked before the session manager's
        // queued intents are run, and the manager is disconnected last, leaving the shared
        // singleton without a service.
        main.pause().stop().destroy();
        TermiusApplication.setLock(false);
        SessionManager.getInstance().performQueuedIntents();
        SessionManager.getInstance().onServiceDisconnected(null);
    }

    private SshNavigationDrawerActivity openMain() {
        main = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();
        return main.get();
    }

    private static SettingsFragment openSettings(SshNavigationDrawerActivity activity) throws InterruptedException {
        TerminalSettingsTest.openSection(activity, R.id.nav_view_bottom, R.id.settings_nav_item);
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test(timeout = 120000)
    public void darkThemeIsAppliedAfterARestart() throws InterruptedException {
        SshNavigationDrawerActivity light = openMain();
        // Before the change, the toolbar elements use the light theme's black.
        assertEquals(ContextCompat.getColor(light, R.color.palette_black),
                ThemeUtils.getThemeAttrData(light, R.attr.toolbarElementColor));
        // Choosing the themes drawer item changes the stored theme; only a screen built afterwards
        // is checked.
        TerminalSettingsTest.openSection(light, R.id.nav_view, R.id.themes_nav_item);
        // The first screen is destroyed before the second is built, so the field then holds the
        // restarted one for teardown.
        main.pause().stop().destroy();

        SshNavigationDrawerActivity restarted = openMain();
        assertEquals(ContextCompat.getColor(restarted, R.color.palette_white),
                ThemeUtils.getThemeAttrData(restarted, R.attr.toolbarElementColor));
    }

    @Test(timeout = 120000)
    public void noLockReadsAsNoneAndTheScreenshotsRowDecidesTheSecureFlag() throws InterruptedException {
        SettingsFragment settings = openSettings(openMain());
        Preference lock = settings.findPreference("lock_mechanism");
        assertEquals("Disabled", lock.getSummary().toString());

        // Blocked, the default: the lock screen keeps out of screenshots.
        assertTrue(secure(Robolectric.buildActivity(PinScreenActivity.class).setup().get()));

        Preference screenshots = settings.findPreference("screen_shots_timer");
        pick(screenshots, 2); // Allowed for 1 hour
        // A new PIN screen is built for each check, so its flag reflects the screenshots choice at
        // the time it is created.
        assertFalse(secure(Robolectric.buildActivity(PinScreenActivity.class).setup().get()));

        pick(screenshots, 0); // Blocked
        // Item 0 sets the summary back to the blocked text and turns the flag back on.
        assertEquals("Screenshots are blocked", screenshots.getSummary().toString());
        assertTrue(secure(Robolectric.buildActivity(PinScreenActivity.class).setup().get()));
    }

    /** Taps the row, then the item of its choice list. */
    public static void pick(Preference row, int item) {
        // The click opens the row's choice dialog; the looper is idled so the dialog exists before
        // it is looked up.
        row.performClick();
        ShadowLooper.idleMainLooper();
        // The latest dialog is cast to an appcompat AlertDialog, so the row must show one with a
        // list; any other dialog makes the cast throw.
        android.widget.ListView list = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        // item is passed as the view index, the position and the id, as a tap on that row reports
        // them; the second idle lets the click's handlers run.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        ShadowLooper.idleMainLooper();
    }

    private static boolean secure(PinScreenActivity screen) {
        // True only when the FLAG_SECURE bit is set among the window's flags.
        return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }
}
