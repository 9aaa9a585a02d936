package utils;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/** Sets up a one-line value field whose keyboard action moves on to the next value. */
public final class EditTextUtils {

    private EditTextUtils() {
    }

    public static void configure(EditText editText) {
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }
}
