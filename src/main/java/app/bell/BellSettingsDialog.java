/*
 * Shows the three bell switches as a multi-choice list, each checked from its stored preference
 * (true when unset), and on OK passes the ticked states to the listener. It stores nothing itself,
 * and Cancel reports nothing.
 */
package app.bell;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.server.auditor.ssh.client.R;

/**
 * The terminal bell settings: the bell on or off, and whether it vibrates and sounds. The boxes
 * start from the stored "bell_settings", "bell_vibration" and "bell_sound"; OK reports all three.
 */
public class BellSettingsDialog extends AlertDialog.Builder {

    public interface BellSettingsListener {
        void onBellSettingsChanged(boolean enabled, boolean vibration, boolean sound);
    }

    /**
     * Shared by the list and the OK handler: index 0 is the bell, 1 vibration and 2 sound, in the
     * order of the bell_settings_items entries.
     */
    private final boolean[] checked;
    private BellSettingsListener listener;

    public BellSettingsDialog(Context context) {
        super(context);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        checked = new boolean[]{
                preferences.getBoolean("bell_settings", true),
                preferences.getBoolean("bell_vibration", true),
                preferences.getBoolean("bell_sound", true)};
        setTitle(R.string.settings_bell_title);
        setMultiChoiceItems(R.array.bell_settings_items, checked, (dialog, which, isChecked) -> checked[which] = isChecked);
        setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // The listener is read at click time, so setListener may be called after the dialog is
            // built; with none set, OK just closes.
            if (listener != null) {
                listener.onBellSettingsChanged(checked[0], checked[1], checked[2]);
            }
        });
        setNegativeButton(android.R.string.cancel, null);
    }

    public void setListener(BellSettingsListener listener) {
        this.listener = listener;
    }
}
