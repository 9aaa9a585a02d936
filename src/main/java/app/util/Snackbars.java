/*
 * Builds Snackbars whose action text is always white. The variants differ in their text or
 * background colour: the red error style, the theme accent on the text, or the theme accent as the
 * background. The static methods delegate to Companion, while make and makeErrorSnackbarFromResId
 * are reached only through Companion.
 */
package app.util;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.server.auditor.ssh.client.R;

public final class Snackbars {

    public static final SnackbarFactory Companion = new SnackbarFactory();

    public static final class SnackbarFactory {

        /**
         * The private constructor makes Companion the only instance.
         */
        private SnackbarFactory() {
        }

        /** A plain snackbar with white action text. */
        public final Snackbar make(Context context, View view, int resId, int length) {
            return Snackbar.make(view, resId, length)
                    .setActionTextColor(ContextCompat.getColor(context, R.color.palette_white));
        }

        /** The red error style, with the text read from a string resource. */
        public final Snackbar makeErrorSnackbarFromResId(final Context context, View view, final int resId, int length) {
            // getText keeps any styling in the resource text, which getString would drop.
            CharSequence text = context.getText(resId);
            return makeErrorSnackbar(context, view, text, length);
        }

        public final Snackbar makeErrorSnackbar(Context context, View view, CharSequence text, int length) {
            return Snackbar.make(view, text, length).
                    setActionTextColor(ContextCompat.getColor(context, R.color.palette_white)).
                    setBackgroundTint(ContextCompat.getColor(context, R.color.palette_red_light));
        }

        public final Snackbar makeAccentSnackbar(Context context, View view, CharSequence text, int length) {
            return Snackbar.make(view, text, length).
                    setActionTextColor(ContextCompat.getColor(context, R.color.palette_white)).
                    setTextColor(ThemeUtils.getThemeAttrData(context, R.attr.accentUIColor));
        }

        public final Snackbar makeAccentSnackbarFromResId(Context context, View view, int resId, int length) {
            CharSequence text = context.getText(resId);
            return makeAccentSnackbar(context, view, text, length);
        }

        public final Snackbar makeColorAccentSnackbar(Context context, View view, CharSequence text, int length) {
            return Snackbar.make(view, text, length).
                    setActionTextColor(ContextCompat.getColor(context, R.color.palette_white)).
                    setBackgroundTint(ThemeUtils.getThemeAttrData(context, com.facebook.stetho.R.attr.colorAccent));
        }
    }

    // The factory's builders as static members, the form Kotlin callers use (Snackbars.makeX).
    public static Snackbar makeErrorSnackbar(Context context, View view, CharSequence text, int length) {
        return Companion.makeErrorSnackbar(context, view, text, length);
    }

    public static Snackbar makeAccentSnackbar(Context context, View view, CharSequence text, int length) {
        return Companion.makeAccentSnackbar(context, view, text, length);
    }

    public static Snackbar makeAccentSnackbarFromResId(Context context, View view, int resId, int length) {
        return Companion.makeAccentSnackbarFromResId(context, view, resId, length);
    }

    public static Snackbar makeColorAccentSnackbar(Context context, View view, CharSequence text, int length) {
        return Companion.makeColorAccentSnackbar(context, view, text, length);
    }
}
