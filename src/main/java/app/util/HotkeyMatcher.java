/*
 * Decides whether a key event matches the terminal hotkey mode stored in preferences. It reads the
 * setting and the option array again on every call.
 */
package app.util;

import android.content.Context;
import android.view.KeyEvent;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;

import java.util.Arrays;
import java.util.List;

public class HotkeyMatcher {
    public static boolean isHotkeyPressed(KeyEvent event) {
        Context context = TermiusApplication.getTermiusAppContext();
        String hotKeyKey = context.getString(R.string.settings_key_hotkeys_settings);
        String hotKeyDefaultValue = context.getString(R.string.settings_hotkeys_default_value);
        String hotKeyValue = TermiusStorage.getInstance().getPreferences().getString(hotKeyKey, hotKeyDefaultValue);
        List<String> hotkeysList = Arrays.asList(context.getResources().getStringArray(R.array.terminal_hotkeys_setting_value));
        // The mode is its position in the option array. Position 1 needs Ctrl alone and position 2
        // needs Ctrl and Shift, both without Alt. Position 0, or a value missing from the array
        // (-1), matches no event.
        switch (hotkeysList.indexOf(hotKeyValue)) {
            case 1: {
                return event.isCtrlPressed() && !event.isShiftPressed() && !event.isAltPressed();
            }
            case 2: {
                return event.isCtrlPressed() && event.isShiftPressed() && !event.isAltPressed();
            }
            default: {
                return false;
            }
        }
    }
}
