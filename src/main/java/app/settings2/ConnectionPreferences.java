/*
 * Sets up connection preferences: two numeric entries edited through NumberPickerDialog, an
 * OS-detection checkbox, a history-parsing checkbox and a background timeout list. Clicking a
 * numeric entry opens a picker with this controller as its listener. onPreferenceChange handles
 * those two entries through saveNumberPreference with per-entry bounds. It always returns false,
 * so every value is applied by the code itself.
 */
package app.settings2;

import android.content.Context;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.server.auditor.ssh.client.R;

import preferences.BasePreferenceController;
import app.settings.NumberPickerDialog;

public class ConnectionPreferences extends BasePreferenceController
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private Preference keepAliveIntervalPreference;
    private Preference keepAliveMaxCountPreference;
    private CheckBoxPreference detectOsPreference;
    private CheckBoxPreference parseHistoryPreference;
    private ListPreference backgroundTimeoutPreference;

    public ConnectionPreferences(Context context, PreferenceCategory category) {
        super(context, category);
    }

    private void setupBackgroundTimeout() {
        backgroundTimeoutPreference = (ListPreference) findPreference(R.string.settings_key_background_timeout);
        setupPreference(backgroundTimeoutPreference);
        backgroundTimeoutPreference.setOnPreferenceChangeListener(this);
    }

    private void setupKeepAliveInterval() {
        keepAliveIntervalPreference = findPreference(R.string.settings_key_keep_alive_interval);
        // The summary is read from the string key "keep_alive_interval", with 60 seconds when it
        // is missing.
        String interval = sharedPreferences.getString(
                "keep_alive_interval",
                String.valueOf(60));
        keepAliveIntervalPreference.setSummary(String.format(
                context.getString(R.string.settings_summary_format_seconds), interval));
        keepAliveIntervalPreference.setOnPreferenceClickListener(this);
    }

    private void setupKeepAliveMaxCount() {
        keepAliveMaxCountPreference = findPreference(R.string.settings_key_keep_alive_max_count);
        // A missing key shows a count of 1.
        String maxCount = sharedPreferences.getString(
                "keep_alive_max_count",
                String.valueOf(1));
        keepAliveMaxCountPreference.setSummary(maxCount);
        keepAliveMaxCountPreference.setOnPreferenceClickListener(this);
    }

    private void setupDetectOs() {
        detectOsPreference = (CheckBoxPreference) findPreference(R.string.settings_key_detect_os);
        detectOsPreference.setOnPreferenceChangeListener(this);
    }

    /**
     * Gets a click listener rather than a change listener, and is added to the category
     * explicitly, unlike the other entries.
     */
    private void setupParseHistory() {
        parseHistoryPreference = (CheckBoxPreference) findPreference(R.string.settings_key_parse_history);
        parseHistoryPreference.setOnPreferenceClickListener(this);
        category.addPreference(parseHistoryPreference);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The interval accepts 0 and up, while the maximum count needs at least 1.
        if (preference == keepAliveIntervalPreference) {
            saveNumberPreference(keepAliveIntervalPreference, newValue,
                    0, Integer.MAX_VALUE,
                    R.string.settings_summary_format_seconds);
        } else if (preference == keepAliveMaxCountPreference) {
            saveNumberPreference(keepAliveMaxCountPreference, newValue,
                    1, Integer.MAX_VALUE,
                    R.string.settings_summary_default);
        } else if (preference == detectOsPreference) {
            detectOsPreference.setChecked(((Boolean) newValue));
        } else if (preference == backgroundTimeoutPreference) {
            // Writes the timeout string to sharedPreferences under the preference key, sets the
            // list value and shows the matching entry label as the summary.
            String timeout = (String) newValue;
            sharedPreferences.edit().putString(preference.getKey(), timeout).apply();
            ((ListPreference) preference).setValue(timeout);
            preference.setSummary(((ListPreference) preference).getEntry());
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == keepAliveIntervalPreference) {
            // Arguments are the unit label, minimum 1, maximum Integer.MAX_VALUE and a default of
            // 60 seconds.
            NumberPickerDialog dialog = new NumberPickerDialog(context, preference,
                    R.string.settings_seconds, 1, Integer.MAX_VALUE, 60);
            dialog.setListener(this);
            dialog.show();
        } else if (preference == keepAliveMaxCountPreference) {
            // Same bounds, with a default of 1 try.
            NumberPickerDialog dialog = new NumberPickerDialog(context, preference,
                    R.string.settings_tries, 1, Integer.MAX_VALUE, 1);
            dialog.setListener(this);
            dialog.show();
        }
        // Returning false leaves click handling to this controller alone.
        return false;
    }

    @Override
    public void createPreferences() {
        // Each setup fills one field; the fields must be set before any listener callback compares
        // against them.
        setupKeepAliveInterval();
        setupKeepAliveMaxCount();
        setupDetectOs();
        setupParseHistory();
        setupBackgroundTimeout();
    }
}
