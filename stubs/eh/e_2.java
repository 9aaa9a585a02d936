package eh;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

/**
 * Stand-in for the markdown renderer the notification rows use (e_2.b(context).c(textView, markdown)):
 * the served org.commonmark parses the text into HTML, and the platform's Html shows it in the view.
 */
public final class e_2 {

    private static final Parser PARSER = Parser.builder().build();
    private static final HtmlRenderer RENDERER = HtmlRenderer.builder().build();

    private e_2() {
    }

    public static e_2 b(Context context) {
        return new e_2();
    }

    public void c(TextView textView, String markdown) {
        String html = RENDERER.render(PARSER.parse(markdown == null ? "" : markdown));
        textView.setText(trimTrailing(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)));
    }

    private static CharSequence trimTrailing(CharSequence text) {
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }
}
