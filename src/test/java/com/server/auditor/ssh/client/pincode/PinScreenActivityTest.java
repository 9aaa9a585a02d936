/*
 * Runs the app lock end to end under Robolectric in the main drawer activity. The settings section
 * is opened from the drawer, a lock method is chosen through the preference's change listener, and
 * each PIN screen the app starts is built from the captured intent, typed on, and its result code
 * handed back to the activity that asked for it. The PIN set first is then demanded when the app
 * returns from the background, before an identity's password is revealed, and once more when the
 * lock is switched off, so the steps depend on their order. SessionStorageService is created
 * directly and registered for binding, and the lock state in storage is reset with markUnlocked
 * before settings are used.
 */
package com.server.auditor.ssh.client.pincode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.ListPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.connections.MainScreenConnectJobsTest;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.testing.UserScreen;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.applock.AppLockController;
import app.keys.IdentityEditFragment;
import settings.SettingsFragment;

/**
 * A 6-digit PIN set in the settings locks the app on its return, is confirmed
 * before a password shows, and is disabled again from the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PinScreenActivityTest {

    /**
     * Runs all pending main-looper tasks; called after each step that posts work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<PinScreenActivity> open(Intent intent) {
        ActivityController<PinScreenActivity> pin = Robolectric.buildActivity(PinScreenActivity.class, intent).setup();
        idle();
        return pin;
    }

    /** Types on the PIN pad; a screen that closes is stopped, as the system does. */
    private static PinScreenActivity type(ActivityController<PinScreenActivity> pin, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each digit becomes a resource name looked up at run time, for example '7' gives
            // "buttonNumPin7".
            UserScreen.tap(pin.get().findViewById(pin.get().getResources().getIdentifier("buttonNumPin" + digit, "id", pin.get().getPackageName())));
        }
        // A screen that finished is driven through pause, stop and destroy, so its teardown has
        // run before the caller inspects any state.
        if (pin.get().isFinishing()) {
            pin.pause().stop().destroy();
        }
        return pin.get();
    }

    /**
     * Opens one PIN screen and types each entry in turn on it, such as a new PIN and its repeat.
     */
    private static PinScreenActivity typeOn(Intent intent, String... entries) {
        ActivityController<PinScreenActivity> pin = open(intent);
        for (String entry : entries) {
            type(pin, entry);
        }
        return pin.get();
    }

    /** Picks a lock method in the settings and answers the PIN screen it opens. */
    private static PinScreenActivity chooseLock(AppCompatActivity host, SettingsFragment settings, String method, String... entries) {
        ListPreference lock = settings.findPreference(host.getString(R.string.settings_key_lock_mechanism));
        // The change listener is invoked directly with the chosen method's value, without going
        // through the list dialog.
        lock.getOnPreferenceChangeListener().onPreferenceChange(lock, method);
        idle();
        // Only enabling a method asks when to lock; "Disabled" skips that dialog.
        if (!"Disabled".equals(method)) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);  // lock at once
            idle();
        }
        // The PIN screen was started for a result from the host; its intent is built into a live
        // screen next.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        PinScreenActivity pin = typeOn(request.intent, entries);
        // Every use of this helper expects the entries to be accepted and the screen to close.
        assertTrue(pin.isFinishing());
        // Handing the result back lets the settings act on the outcome.
        shadowOf(host).receiveResult(request.intent, shadowOf(pin).getResultCode(), null);
        idle();
        return pin;
    }

    /** The drawer's settings item opens the settings section once the drawer has closed. */
    private static SettingsFragment openSettings(SshNavigationDrawerActivity host) throws InterruptedException {
        ((DrawerLayout) host.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Opening without animation lets the drawer content be laid out after a single idle.
        idle();
        NavigationView drawer = host.findViewById(R.id.nav_view_bottom);
        // The row is found by the menu item's title, since the drawer shows its items in a
        // RecyclerView.
        String settings = drawer.getMenu().findItem(R.id.settings_nav_item).getTitle().toString();
        UserScreen.tap(MainScreenConnectJobsTest.row((RecyclerView) drawer.getChildAt(0), settings));
        ((DrawerLayout) host.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
        // Two seconds of simulated looper time pass, so the delayed switch to settings has run
        // before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The cast fails if anything other than the settings fragment sits in the content frame.
        return (SettingsFragment) host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * 120000 ms caps the whole run at two minutes.
     */
    @Test(timeout = 120000)
    public void sixDigitPinLocksOnReturnConfirmsAPasswordAndIsDisabled() throws InterruptedException {
        // The service is created directly and its binder is registered, so the app's bindService
        // for SessionStorageService receives this instance's binder.
        SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SessionStorageService.class),
                service.onBind(new Intent()));
        ActivityController<SshNavigationDrawerActivity> hostController = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();
        SshNavigationDrawerActivity host = hostController.get();
        // Storage is marked unlocked and earlier starts are cleared, so the next started
        // activities read come from the test's own steps.
        AppLockController.markUnlocked(TermiusStorage.getInstance().getKeyValueStorage());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SettingsFragment settings = openSettings(host);

        // Set: the two entries must match.
        PinScreenActivity set = chooseLock(host, settings, "6 digit PIN code", "135790", "135790");
        // RESULT_OK shows both entries matched; the storage check then confirms that a PIN was
        // kept.
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(new AppLockController().isPinConfigured(TermiusStorage.getInstance().getKeyValueStorage()));

        // Leaving the app and coming back shows the lock screen; a wrong PIN keeps it, the right one unlocks.
        hostController.pause().stop();
        // Starting another activity after the host has stopped counts as returning to the app,
        // which starts the lock screen.
        ActivityController<AppCompatActivity> back = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PinScreenActivity.class.getName(), lock.getComponent().getClassName());
        // The static lock flag is already set before the lock screen is opened.
        assertTrue(TermiusApplication.isAppLocked());
        ActivityController<PinScreenActivity> unlock = open(lock);
        assertEquals("Enter your PIN", UserScreen.read(unlock.get().findViewById(R.id.textInPinScreen)));
        // A wrong PIN leaves the screen open; the right one closes it and clears the lock flag.
        assertFalse(type(unlock, "000000").isFinishing());
        assertTrue(type(unlock, "135790").isFinishing());
        assertFalse(TermiusApplication.isAppLocked());

        // An identity's password shows only after the PIN is confirmed.
        IdentityEditFragment editor = new IdentityEditFragment();
        // The editor is hosted in the activity started on return, which is unlocked by now.
        back.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
        ((EditText) editor.requireView().findViewById(R.id.password_edit_text)).setText("hunter2");
        ToggleButton reveal = editor.requireView().findViewById(R.id.pass_lock_button);
        reveal.performClick();
        // Tapping reveal does not check the toggle; it asks for a PIN confirmation screen instead.
        assertFalse(reveal.isChecked());
        ShadowActivity.IntentForResult confirm = shadowOf(back.get()).getNextStartedActivityForResult();
        PinScreenActivity confirmed = typeOn(confirm.intent, "135790");
        // Passing back the confirmed screen's result code is what checks the toggle.
        shadowOf(back.get()).receiveResult(confirm.intent, shadowOf(confirmed).getResultCode(), null);
        assertTrue(reveal.isChecked());
        // A null transformation method means the password field shows plain text.
        assertNull(((EditText) editor.requireView().findViewById(R.id.password_edit_text)).getTransformationMethod());

        // Disable: the PIN is asked once more, then no lock method is left.
        back.pause().stop();
        // Clears whatever stopping the editor's activity may have started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Bringing the host back may start the lock screen again, so storage is marked unlocked
        // and the queue cleared once more; chooseLock then reads the request made by the settings
        // change.
        hostController.restart().resume();
        AppLockController.markUnlocked(TermiusStorage.getInstance().getKeyValueStorage());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Switching to Disabled asks for the current PIN once before the lock method is removed.
        chooseLock(host, settings, "Disabled", "135790");
        assertFalse(new AppLockController().isPinConfigured(TermiusStorage.getInstance().getKeyValueStorage()));
    }
}
