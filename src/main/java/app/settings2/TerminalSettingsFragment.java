/*
 * Builds the terminal section of the settings screen: createPreferences runs one binder per row,
 * and each binder looks up its preference by key, fills the summary from stored values and
 * registers this object as the click or change listener. Clicks open the font, bell, number picker
 * or shortcuts UI, and those results come back through listeners that write the values and refresh
 * the summaries. onPreferenceChange stores each new value itself and returns false. The handlers
 * tell rows apart by comparing against the bound fields, so createPreferences must run before any
 * event arrives.
 */
package app.settings2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;
import androidx.preference.TwoStatePreference;

import colorschemes.ColorSchemes;

import app.bell.BellSettingsDialog;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponent;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.synchronization.api.models.SASettings;

import java.util.Arrays;

import shortcuts.ShortcutsFragment;
import app.fonts.FontSettingsDialog;
import preferences.BasePreferenceController;
import app.settings.NumberPickerDialog;
import analytics.AnalyticsTracker;

public class TerminalSettingsFragment extends BasePreferenceController
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Used to swap the font dialog and the shortcuts screen into R.id.content_frame.
     */
    private final FragmentManager fragmentManager;

    /**
     * The rows below stay null until createPreferences binds them, and the handlers match events
     * against them by identity.
     */
    private PreferenceScreen fontScreen;
    private ListPreference emulationType;
    private Preference shortcuts;
    private ListPreference hotkeys;
    private Preference backBufferSize;
    private CheckBoxPreference pinchToZoom;
    private ListPreference cursorSpeed;
    private CheckBoxPreference preventSleep;
    private CheckBoxPreference autocomplete;
    private PreferenceScreen bellScreen;

    public TerminalSettingsFragment(Context context, FragmentManager fragmentManager, PreferenceCategory preferenceCategory) {
        super(context, preferenceCategory);
        this.fragmentManager = fragmentManager;
    }

    /**
     * Maps a stored font path to its display name through two parallel arrays: the path's index in
     * FontValues picks the entry at the same index in FontArray. The path must be present in
     * FontValues, or the lookup at index -1 fails.
     */
    private String getFontName(String fPath){
        String[] fVal = context.getResources().getStringArray(R.array.FontValues);
        int index = Arrays.asList(fVal).indexOf(fPath);
        String[] fonts = context.getResources().getStringArray(R.array.FontArray);
        return Arrays.asList(fonts).get(index);
    }

    private void bindShortcuts() {
        // This row only navigates, so it gets a click listener and no summary.
        shortcuts = findPreference(R.string.shortcuts_title);
        shortcuts.setOnPreferenceClickListener(this);
    }

    private void bindBackBufferSize() {
        backBufferSize = findPreference(R.string.settings_key_back_buffer_size);
        // The literal key "sizeBackBuffer" is read here, and its default "1000" is the same start
        // value the picker uses in onPreferenceClick.
        String size = sharedPreferences.getString("sizeBackBuffer", "1000");
        backBufferSize.setSummary(
                String.format(
                        context.getString(R.string.settings_summary_format_lines), size));
        backBufferSize.setOnPreferenceClickListener(this);
    }

    private void bindBellSettings() {
        boolean enableBellSettings = sharedPreferences.getBoolean("bell_settings", true);
        boolean vibration = sharedPreferences.getBoolean("bell_vibration", true);
        boolean sound = sharedPreferences.getBoolean("bell_sound", true);
        // When bell_settings is off, the vibration and sound flags do not affect the summary.
        bellScreen = (PreferenceScreen) findPreference(R.string.settings_key_bell_settings);
        int summaryRes;
        if (!enableBellSettings) {
            summaryRes = R.string.settings_bell_disabled;
        } else {
            // Picks one of four summaries from the two flags: with vibration on and sound off, the
            // second branch gives settings_bell_vibration. showBellDialog repeats this mapping, so
            // both must change together.
            summaryRes = vibration & sound ? R.string.settings_bell_vibration_and_sound
                    : vibration ? R.string.settings_bell_vibration
                    : sound ? R.string.settings_bell_sound
                    : R.string.settings_bell_none;
        }
        bellScreen.setSummary(summaryRes);
        bellScreen.setOnPreferenceClickListener(this);
    }

    private void bindCursorSpeed(){
        cursorSpeed = (ListPreference) findPreference(R.string.settings_key_cursor_speed);
        String cursorSpeedTime = sharedPreferences.getString(cursorSpeed.getKey(), "125");

        // Two parallel arrays: the stored time is looked up in the time array, and the label at
        // the same index becomes the summary.
        String[] cursorSpeedArr = context.getResources().getStringArray(R.array.cursor_speed);
        String[] cursorSpeedArrTimeArr = context.getResources().getStringArray(R.array.additional_arrow_keys_cursor_speed_time_array);
        // Used as the label when the stored time matches no entry in the time array.
        String startValue = cursorSpeedArr[2];

        for(int i = 0; i < cursorSpeedArrTimeArr.length; i++){
            if(cursorSpeedArrTimeArr[i].equals(cursorSpeedTime)){
                startValue = cursorSpeedArr[i];
                break;
            }
        }

        cursorSpeed.setSummary(startValue);
        cursorSpeed.setOnPreferenceChangeListener(this);
    }

    private void bindEmulationType() {
        emulationType = (ListPreference) findPreference(R.string.settings_key_emulation_type);
        // The raw stored value becomes the summary as it is, for example "xterm-256color" when
        // nothing is stored.
        String encoding = sharedPreferences.getString(context.getString(R.string.settings_key_emulation_type), "xterm-256color");
        emulationType.setSummary(encoding);
        emulationType.setOnPreferenceChangeListener(this);
    }

    private void bindAutocomplete() {
        autocomplete = (CheckBoxPreference) findPreference(R.string.settings_key_enable_ac_for_new_connection);
        autocomplete.setOnPreferenceChangeListener(this);
        // The checked state comes from "autocompleteEnable", a key separate from the preference's
        // own key. onPreferenceChange writes this same key.
        boolean value = sharedPreferences.getBoolean("autocompleteEnable", true);
        autocomplete.setChecked(value);
    }

    private void bindFontSettings() {
        String colorScheme = sharedPreferences.getString("color_scheme_settings", ColorSchemes.getDefaultScheme());
        String fontSize = sharedPreferences.getString("fontSize", "8");
        String fontTerminal = getFontName(sharedPreferences.getString("fontTerminal", "fonts/SourceCodePro-Medium.ttf"));
        fontScreen = (PreferenceScreen) findPreference(R.string.settings_key_font_settings);
        // The summary joins the scheme, the size and the font name with slashes, so with default
        // values it reads "<default scheme>/8/<name of the SourceCodePro path>".
        fontScreen.setSummary(String.format("%s/%s/%s", colorScheme, fontSize, fontTerminal));
        fontScreen.setOnPreferenceClickListener(this);
    }

    private void bindHotkeys() {
        hotkeys = (ListPreference) findPreference(R.string.settings_key_hotkeys_settings);
        String keyHotkey = context.getString(R.string.settings_key_hotkeys_settings);
        String keyDefault = context.getString(R.string.settings_hotkeys_default_value);
        String mode = sharedPreferences.getString(keyHotkey, keyDefault);

        String[] values = context.getResources().getStringArray(R.array.terminal_hotkeys_setting_value);
        String[] popularNames = context.getResources().getStringArray(R.array.terminal_hotkeys_setting_array);
        // The stored mode must appear in the value array. Its index picks the human-readable name
        // from the parallel name array.
        int index = Arrays.asList(values).indexOf(mode);
        hotkeys.setSummary(popularNames[index]);
        hotkeys.setOnPreferenceChangeListener(this);
    }

    private void bindPinchToZoom() {
        // Only the listener is set here. The checked state is applied by setChecked in
        // onPreferenceChange.
        pinchToZoom = (CheckBoxPreference) findPreference(R.string.settings_key_pinch_to_zoom);
        pinchToZoom.setOnPreferenceChangeListener(this);
    }

    private void bindPreventSleep(){
        preventSleep = (CheckBoxPreference) findPreference(R.string.settings_key_prevent_sleep);
        preventSleep.setOnPreferenceChangeListener(this);
    }

    /**
     * Passes a newly constructed SASettings to the settings repository. No value from this screen
     * is copied into it here.
     */
    private void saveSettings() {
        SASettings settings = new SASettings();
        AppComponent.getInstance().getSettingsRepository().putSettings(settings);
    }

    private void showBellDialog(Preference preference) {
        // Runs when the bell dialog reports back. It stores all three flags together, then sets
        // the summary with the same mapping that bindBellSettings uses.
        BellSettingsDialog.BellSettingsListener listener = (enabled, vibration, sound) -> {
            TermiusStorage.getInstance().getPreferences().edit()
                    .putBoolean("bell_settings", enabled)
                    .putBoolean("bell_vibration", vibration)
                    .putBoolean("bell_sound", sound)
                    .apply();
            if (enabled) {
                int summaryRes = vibration & sound ? R.string.settings_bell_vibration_and_sound
                        : vibration ? R.string.settings_bell_vibration
                        : sound ? R.string.settings_bell_sound
                        : R.string.settings_bell_none;
                preference.setSummary(summaryRes);
            } else {
                preference.setSummary(R.string.settings_bell_disabled);
            }
        };
        BellSettingsDialog dialog = new BellSettingsDialog(context);
        dialog.setListener(listener);
        dialog.create().show();
    }

    private void showFontDialog(Preference preference) {
        FontSettingsDialog.OnFontSelectedListener listener =
                (fontSize, colorScheme, font) -> {
                    // Starts from the stored values. A null fontSize keeps the stored size and an
                    // empty colorScheme keeps the stored scheme, so a result of size 12 with an
                    // empty scheme stores "12" and the old scheme. The font is always written,
                    // using font.value for storage and font.name for the summary.
                    String fontSizeAsString = preference.getSharedPreferences()
                            .getString("fontSize", "8");
                    if (fontSize != null) {
                        fontSizeAsString = Integer.toString(fontSize);
                    }

                    String colorSchemeAsString = sharedPreferences.getString("color_scheme_settings", ColorSchemes.getDefaultScheme());
                    if (!TextUtils.isEmpty(colorScheme)) {
                        colorSchemeAsString = colorScheme;
                    }

                    TermiusStorage.getInstance().getPreferences().edit()
                            .putString("color_scheme_settings", colorSchemeAsString)
                            .putString("fontSize", fontSizeAsString)
                            .putString("fontTerminal", font.value)
                            .apply();
                    preference.setSummary(String.format("%s/%s/%s", colorSchemeAsString, fontSizeAsString, font.name));
                    // Runs after the preferences are written, so it follows the local save.
                    saveSettings();
                };
        FontSettingsDialog dialog = FontSettingsDialog.newInstance(true);
        dialog.setOnFontSelectedListener(listener);
        // Added to the back stack, so Back returns from the font dialog to the settings screen.
        fragmentManager.beginTransaction().replace(R.id.content_frame, dialog).addToBackStack(null).commit();
    }

    /**
     * Each branch applies and stores the new value itself. Returning false at the end tells the
     * preference framework not to store it a second time.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == emulationType) {
            // Writes, then updates the list's selected value, then updates the summary with the
            // raw value.
            sharedPreferences.edit().putString(preference.getKey(), (String) newValue).apply();
            ((ListPreference) preference).setValue((String) newValue);
            emulationType.setSummary((String) newValue);
        } else if (preference == hotkeys) {
            sharedPreferences.edit().putString(preference.getKey(), (String) newValue).apply();
            ((ListPreference) preference).setValue((String) newValue);
            String[] values = context.getResources().getStringArray(R.array.terminal_hotkeys_setting_value);
            String[] popularNames = context.getResources().getStringArray(R.array.terminal_hotkeys_setting_array);
            // newValue must be one of the hotkey values, because its index selects the display
            // name.
            hotkeys.setSummary(popularNames[(Arrays.asList(values).indexOf(newValue))]);
        } else if (preference == backBufferSize) {
            // The back buffer row has only a click listener, so changes arrive from the
            // NumberPickerDialog that onPreferenceClick gives this object as its listener. The
            // bounds 50 to 10000 match that picker's bounds.
            saveNumberPreference(backBufferSize, newValue, 50, 10000,
                    R.string.settings_summary_format_lines);
        } else if (preference == pinchToZoom) {
            pinchToZoom.setChecked((Boolean) newValue);
        } else if (preference == cursorSpeed){
            // Writes first and then reads the same key back, so cursorSpeedTime equals newValue.
            // The lookup that follows is the same one bindCursorSpeed does.
            sharedPreferences.edit().putString(preference.getKey(), (String) newValue).apply();

            String cursorSpeedTime = sharedPreferences.getString(cursorSpeed.getKey(), "125");

            String[] cursorSpeedArr = context.getResources().getStringArray(R.array.cursor_speed);
            String[] cursorSpeedArrTimeArr = context.getResources().getStringArray(R.array.additional_arrow_keys_cursor_speed_time_array);
            String startValue = cursorSpeedArr[2];

            for(int i = 0; i < cursorSpeedArrTimeArr.length; i++){
                if(cursorSpeedArrTimeArr[i].equals(cursorSpeedTime)){
                    startValue = cursorSpeedArr[i];
                    break;
                }
            }

            ((ListPreference) preference).setValue((String) newValue);
            cursorSpeed.setSummary(startValue);
        } else if (preference == preventSleep){
            preventSleep.setChecked((Boolean) newValue);
        } else if (preference == autocomplete) {
            // Sets the checkbox and also writes "autocompleteEnable", the key that
            // bindAutocomplete reads.
            Boolean value = (Boolean) newValue;
            autocomplete.setChecked(value);
            sharedPreferences.edit().putBoolean("autocompleteEnable", value).apply();
        }

        // false is returned for every preference, including ones no branch matches.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == fontScreen) {
            showFontDialog(preference);
        } else if (preference == backBufferSize) {
            // The picker runs from 50 to 10000 lines and starts at 1000. It reports back to this
            // object, which reaches the backBufferSize branch of onPreferenceChange.
            NumberPickerDialog numberPickerDialog = new NumberPickerDialog(context,
                    preference, R.string.settings_lines, 50, 10000, 1000);
            numberPickerDialog.setListener(this);
            numberPickerDialog.show();
        } else if (preference == bellScreen) {
            showBellDialog(preference);
        } else if (preference == shortcuts) {
            ShortcutsFragment fragment = new ShortcutsFragment();
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            // Logged after the shortcuts screen has been committed.
            AnalyticsTracker.getInstance().logShortcutsOpened();
        }
        // Returning false does not stop the action that has already started.
        return false;
    }

    /**
     * Every binder must run here, because each one fills a field that the handlers compare
     * against. Each key looked up must exist, or the cast or the listener call fails.
     */
    @Override
    public void createPreferences() {
        bindFontSettings();
        bindEmulationType();
        bindHotkeys();
        bindShortcuts();
        bindBackBufferSize();
        bindBellSettings();
        bindPinchToZoom();
        bindAutocomplete();
        bindCursorSpeed();
        bindPreventSleep();
    }
}
