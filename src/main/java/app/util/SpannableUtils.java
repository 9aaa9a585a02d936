/*
 * Applies character styles to the first occurrence of a piece of text inside a
 * SpannableStringBuilder and returns the same builder.
 */
package app.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import kotlin.text.StringsKt;

public final class SpannableUtils {

    public static final SpannableCompanion Companion = new SpannableCompanion();

    /** The companion's applySpan, as Kotlin callers name it on the class. */
    public static SpannableStringBuilder applySpan(SpannableStringBuilder builder, String target, CharacterStyle... what) {
        return Companion.applySpan(builder, target, what);
    }

    public static final class SpannableCompanion {
        private SpannableCompanion() {
        }

        public final SpannableStringBuilder applySpan(SpannableStringBuilder builder, String target, CharacterStyle... what) {
            // The search is case-sensitive and starts at index 0, so only the first match is
            // styled.
            int startIndex = StringsKt.indexOf(builder, target, 0, false);
            // For "Hello world" with target "world", this gives start 6 and end 11. When the
            // target is not found, the end value is computed but never used.
            int endIndex = target.length() + startIndex;
            if (startIndex > -1) {
                for (CharacterStyle style : what) {
                    // Each style covers the same range. With EXCLUSIVE_EXCLUSIVE, text inserted at
                    // either edge stays unstyled.
                    builder.setSpan(style, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return builder;
        }
    }
}
