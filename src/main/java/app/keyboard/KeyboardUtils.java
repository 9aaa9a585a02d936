/*
 * Static helpers that check the device configuration for a physical keyboard and show or hide the
 * on-screen keyboard through InputMethodManager.
 */
package app.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static boolean isHardKeyboardAttached(Context context) {
        // True only when the configuration reports a QWERTY hardware keyboard that is currently
        // exposed.
        return context.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY &&
                context.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    public static void hideKeyboard(Context context, View view) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing without the input service or a view, because the view's window token picks
        // the target window.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // This is a toggle, so it may hide a keyboard that is already shown; the second
            // argument is hide flags.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        }
    }
}
