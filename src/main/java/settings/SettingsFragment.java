/*
 * Inflates the settings screen, then builds one controller per category. Each controller gets the
 * activity and the PreferenceCategory found under that category's key, and the loop asks each, in
 * list order, to create its preferences. The app lock controller is also kept in its own field. It
 * gets this fragment's startActivityForResult as its launcher, so results of the activities it
 * starts arrive in onActivityResult, which passes the request and result codes back to it.
 */
package settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.server.auditor.ssh.client.R;

import java.util.ArrayList;
import java.util.List;

import app.settings2.AboutPreferenceController;
import app.settings2.AccountPreferenceController;
import app.settings2.AppLockPreferences;
import app.settings2.ConnectionPreferences;
import app.settings2.NotificationPreferenceController;
import app.settings2.TerminalSettingsFragment;
import app.settings2.ThemePreferenceController;
import preferences.BasePreferenceController;

/**
 * The settings section of the main screen. It shows R.xml.settings and hands each category to
 * the controller that binds it; the PIN screen results of the app lock category come back here.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements app.mvp.CountProvider {

    /**
     * Filled in onCreatePreferences in the order the categories are added; it is cleared first so
     * a repeated call does not keep the previous controllers next to the new ones.
     */
    private final List<BasePreferenceController> controllers = new ArrayList<>();
    /**
     * Null until onCreatePreferences has run, which is why onActivityResult checks it before
     * forwarding.
     */
    private AppLockPreferences appLockPreferences;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must come before any category lookup, because findPreference only sees the preferences
        // inflated here; a key missing from the XML hands its controller a null category.
        setPreferencesFromResource(R.xml.settings, rootKey);
        controllers.clear();
        controllers.add(new TerminalSettingsFragment(requireActivity(), getParentFragmentManager(),
                category(R.string.settings_key_terminal_category)));
        controllers.add(new ConnectionPreferences(requireActivity(),
                category(R.string.settings_key_connection_category)));
        controllers.add(new NotificationPreferenceController(requireActivity(),
                category(R.string.settings_key_notification_category)));
        controllers.add(new ThemePreferenceController(requireActivity(),
                category(R.string.settings_key_theme_category)));
        appLockPreferences = new AppLockPreferences(requireActivity(),
                category(R.string.settings_key_app_lock_category));
        // Set before the createPreferences loop runs, so the controller can already launch
        // activities while it binds its preferences.
        appLockPreferences.setActivityLauncher(this::startActivityForResult);
        controllers.add(appLockPreferences);
        controllers.add(new AccountPreferenceController(requireActivity(), getParentFragmentManager(),
                category(R.string.settings_key_account_category)));
        controllers.add(new AboutPreferenceController(requireActivity(), getParentFragmentManager(),
                category(R.string.settings_key_about_category)));
        // Runs only after every controller is constructed, so each category is bound in the order
        // the controllers were added.
        for (BasePreferenceController controller : controllers) {
            controller.createPreferences();
        }
    }

    private PreferenceCategory category(int keyRes) {
        return findPreference(getString(keyRes));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaching this fragment is forwarded, whatever its request code; the null
        // check covers a result arriving before onCreatePreferences has set the field.
        if (appLockPreferences != null) {
            appLockPreferences.onLockScreenResult(requestCode, resultCode);
        }
    }

    /** The title of the section, as the main screen's other sections give it. */
    @Override
    public int count() {
        // Returns a string resource id for the section title, not a number of items.
        return R.string.nav_settings;
    }
}
