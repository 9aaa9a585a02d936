/*
 * Colours search hits in text by matching each token literally and case-insensitively and giving
 * every match a green foreground span. highlightJoined first joins several lines with a separator
 * and then highlights the joined text, so a match can run across a separator.
 */
package app.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlighter {
    public static SpannableStringBuilder highlight(String[] tokens, CharSequence text) {
        SpannableStringBuilder res = new SpannableStringBuilder(text);

        if (tokens != null) {
            for (String tok : tokens) {
                if (!TextUtils.isEmpty(tok)) {
                    // LITERAL makes regex characters in the token plain text, so the token a.b
                    // matches only a real dot.
                    Pattern p = Pattern.compile(tok, Pattern.CASE_INSENSITIVE | Pattern.LITERAL);
                    // Matching runs on the original text while the spans go on the copy; the
                    // offsets agree because the copy holds the same characters.
                    Matcher m = p.matcher(text);

                    while (m.find()) {
                        res.setSpan(new ForegroundColorSpan(
                                        ContextCompat.getColor(TermiusApplication.getTermiusAppContext(),
                                                R.color.palette_green)),
                                m.start(), m.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }
                }
            }
        }

        return res;
    }

    private static CharSequence joinWithSeparator(String separator, CharSequence... texts) {
        final SpannableStringBuilder result = new SpannableStringBuilder();
        for (CharSequence text : texts) {
            // The separator is added whenever something already precedes, even before an empty
            // text, so ("/", a, "", b) gives a//b. Leading empty texts add nothing.
            if (result.length() != 0) {
                result.append(separator);
            }
            if (!TextUtils.isEmpty(text)) {
                result.append(text);
            }
        }
        return result;
    }

    public static SpannableStringBuilder highlightJoined(String[] tokens, String separator, int extraLongToken, CharSequence... lines) {
        final CharSequence text = joinWithSeparator(separator, lines);
        return highlight(tokens, text);
    }
}
