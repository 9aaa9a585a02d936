package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;

/**
 * Base of the settings controllers: each one binds the preferences of one category of the
 * settings screen. SettingsFragment builds a controller per category and calls createPreferences.
 */
public abstract class BasePreferenceController {

    protected final Context context;
    protected final PreferenceCategory category;
    protected final SharedPreferences sharedPreferences;

    public BasePreferenceController(Context context, PreferenceCategory category) {
        this.context = context;
        this.category = category;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Finds a preference of this category by the string resource of its key. */
    protected Preference findPreference(int keyRes) {
        return category.findPreference(context.getString(keyRes));
    }

    /** A list preference shows the entry of its stored value as summary. */
    protected void setupPreference(Preference preference) {
        if (preference instanceof ListPreference) {
            ListPreference list = (ListPreference) preference;
            String value = sharedPreferences.getString(list.getKey(), list.getValue());
            if (value != null) {
                list.setValue(value);
            }
            list.setSummary(list.getEntry());
        }
    }

    /**
     * Stores a number picked for preference under its key, as a string, when it lies within
     * [min, max], and shows it through the summary format; any other value is ignored.
     */
    protected void saveNumberPreference(Preference preference, Object newValue, int min, int max, int summaryFormatRes) {
        int value;
        try {
            value = Integer.parseInt(String.valueOf(newValue).trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (value < min || value > max) {
            return;
        }
        String stored = String.valueOf(value);
        sharedPreferences.edit().putString(preference.getKey(), stored).apply();
        preference.setSummary(String.format(context.getString(summaryFormatRes), stored));
    }

    public abstract void createPreferences();
}
