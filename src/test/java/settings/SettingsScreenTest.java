package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.NumberPicker;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceManager;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppSettings;
import com.server.auditor.ssh.client.connections.TerminalSettingsTest;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Each settings group, changed on the screen the drawer opens, is kept or acted on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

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
    public void eachGroupKeepsItsChange() throws InterruptedException {
        SessionStorageService service = Robolectric.buildService(SessionStorageService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SessionStorageService.class),
                service.onBind(new Intent()));
        AppSettings.getInstance().getPreferences().edit().putBoolean("onboarding", true).commit();
        main = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();
        SshNavigationDrawerActivity activity = main.get();
        TerminalSettingsTest.openSection(activity, R.id.nav_view_bottom, R.id.settings_nav_item);
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Connection: the keep-alive interval picked in the number dialog.
        settings.findPreference("keep_alive_interval").performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((NumberPicker) shadowOf(picker).getView()).setValue(30);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("30", prefs.getString("keep_alive_interval", null));

        // Terminal: the emulation type.
        settings.findPreference("emulation_type").callChangeListener("vt100");
        assertEquals("vt100", prefs.getString("emulation_type", null));

        // Notifications: off, and the expanded notification goes with it.
        settings.findPreference("notification").performClick();
        assertFalse(prefs.getBoolean("notification", true));
        assertFalse(settings.findPreference("expanded_notifications").isEnabled());

        // App lock: identity sync stays behind the plan (unpaid), it opens the upsell instead.
        CheckBoxPreference syncIdentities = settings.findPreference("sync_identities");
        boolean before = syncIdentities.isChecked();
        syncIdentities.callChangeListener(!before);
        assertEquals(before, syncIdentities.isChecked());
        Intent upsell = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), upsell.getComponent().getClassName());

        // Account: logged out, the login entry opens the login flow.
        settings.findPreference("login").performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("loginFlowAction", login.getAction());

        // About: rate opens the store page and the version is kept as reviewed.
        settings.findPreference("rate_it").performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(prefs.contains("customer_survey_reviewed_on_version"));
    }
}
