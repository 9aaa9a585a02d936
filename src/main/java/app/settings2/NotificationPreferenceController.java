/*
 * Keeps the notification and expanded-notification checkboxes in step, and starts or stops
 * SessionManager foreground mode when the main checkbox changes. createPreferences looks up both
 * checkboxes and registers this controller as their change listener. Both must be set up before a
 * change arrives, because handling the main checkbox writes to the expanded one.
 */
package app.settings2;

import android.content.Context;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.server.auditor.ssh.client.R;

import preferences.BasePreferenceController;

public class NotificationPreferenceController extends BasePreferenceController
        implements Preference.OnPreferenceChangeListener {

    private CheckBoxPreference notificationPreference;
    private CheckBoxPreference expandedNotificationPreference;
    private void setupExpandedNotification() {
        expandedNotificationPreference = (CheckBoxPreference) findPreference(R.string.settings_key_expanded_notification);
        expandedNotificationPreference.setOnPreferenceChangeListener(this);
    }

    private void setupNotification() {
        notificationPreference = (CheckBoxPreference) findPreference(R.string.settings_key_notification);
        notificationPreference.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        CheckBoxPreference checkPreference = (CheckBoxPreference) preference;
        // The checkbox is set by hand here and false is returned, so the preference framework does
        // not also apply newValue.
        checkPreference.setChecked((Boolean) newValue);
        if (preference == notificationPreference) {
            // Turning the main checkbox on or off always unchecks the expanded option, which stays
            // enabled only while notifications are on.
            expandedNotificationPreference.setChecked(false);
            expandedNotificationPreference.setEnabled((boolean) newValue);
            if((boolean) newValue) {
                SessionManager.getInstance().startForeground();
            }else{
                SessionManager.getInstance().stopForeground();
            }
        }
        return false;
    }

    @Override
    public void createPreferences() {
        setupNotification();
        setupExpandedNotification();
    }

    public NotificationPreferenceController(Context context, PreferenceCategory category) {
        super(context, category);
    }
}
