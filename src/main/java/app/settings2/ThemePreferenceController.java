/*
 * Shows the stored theme in the theme list's summary. On change, it saves the chosen value, passes
 * it to TermiusStorage and recreates the navigation drawer activity so the theme takes effect.
 * createPreferences must run first, so that themeList is set for the reference check in
 * onPreferenceChange.
 */
package app.settings2;

import android.content.Context;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;

import preferences.BasePreferenceController;

public class ThemePreferenceController extends BasePreferenceController
        implements Preference.OnPreferenceChangeListener {

    private ListPreference themeList;

    public ThemePreferenceController(Context context, PreferenceCategory category) {
        super(context, category);
    }

    @Override
    public void createPreferences() {
        setupTheme();
    }

    private void setupTheme() {
        themeList = (ListPreference) findPreference(R.string.settings_key_theme);
        // Falls back to Light when no theme has been stored.
        themeList.setSummary(sharedPreferences.getString(context.getString(R.string.settings_key_theme), "Light"));
        themeList.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == themeList) {
            sharedPreferences.edit()
                    .putString(preference.getKey(), (String) newValue)
                    .apply();

            ((ListPreference) preference).setValue((String) newValue);
            TermiusStorage.getInstance().setTheme((String) newValue);
            themeList.setSummary((String) newValue);
            // Compares exact class names, so a subclass of SshNavigationDrawerActivity is not
            // recreated. The theme-changed flag is set before recreate.
            if (SshNavigationDrawerActivity.class.getName().equals(context.getClass().getName())) {
                TermiusStorage.setThemeChanged(true);
                ((SshNavigationDrawerActivity) context).recreate();
            }
        }
        // false stops the framework from storing newValue again; the value and summary were
        // already set above.
        return false;
    }
}
