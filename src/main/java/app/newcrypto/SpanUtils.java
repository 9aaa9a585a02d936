/*
 * Attaches any number of spans to the first exact, case-sensitive occurrence of a substring in a
 * SpannableStringBuilder and returns that same builder.
 */
package app.newcrypto;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class SpanUtils {
    public static final SpannableStringBuilder applySpans(SpannableStringBuilder builder, String target, Object... spans) {
        Intrinsics.checkNotNullParameter(builder, "<this>");
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(spans, "what");
        int index = StringsKt.indexOf(builder, target, 0, false);
        // A missing target leaves the builder untouched; for the text "Tap here" and the target
        // "here", the index is 4 and the end is 8, exclusive at both ends.
        if (index > -1) {
            for (Object span : spans) {
                int end = target.length() + index;
                builder.setSpan(span, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
