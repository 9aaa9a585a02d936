/*
 * Builds and shows a dialog with a number wheel bounded by min and max, preselected from the
 * string the default shared preferences hold under the preference's key. Picking OK hands the
 * value, as a string, to the listener set beforehand; the preference itself is not written here.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

/**
 * Picks a whole number for a preference. The value stored under the preference's key (or the
 * default) is preselected; OK hands the picked value, as a string, to the listener.
 */
public class NumberPickerDialog {

    private final Context context;
    private final Preference preference;
    private final int titleRes;
    private final int min;
    private final int max;
    private final int defaultValue;
    private Preference.OnPreferenceChangeListener listener;

    public NumberPickerDialog(Context context, Preference preference, int titleRes, int min, int max, int defaultValue) {
        this.context = context;
        this.preference = preference;
        this.titleRes = titleRes;
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
    }

    public void setListener(Preference.OnPreferenceChangeListener listener) {
        this.listener = listener;
    }

    public AlertDialog show() {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Without wrapping, scrolling stops at min and max instead of jumping from one end to the
        // other.
        picker.setWrapSelectorWheel(false);
        int current = defaultValue;
        try {
            // A missing entry gives the default; a stored string that is not a whole number, such
            // as "abc", is ignored and the default is kept.
            current = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(preference.getKey(), String.valueOf(defaultValue)));
        } catch (NumberFormatException ignored) {
        }
        // Clamps the start value into range: with min 1, max 60 and a stored 90, the wheel starts
        // at 60.
        picker.setValue(Math.max(min, Math.min(max, current)));
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    // Clearing focus lets text still being typed into the picker's field be taken
                    // in before getValue reads it.
                    picker.clearFocus();
                    // With no listener set, OK just closes the dialog.
                    if (listener != null) {
                        listener.onPreferenceChange(preference, String.valueOf(picker.getValue()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }
}
