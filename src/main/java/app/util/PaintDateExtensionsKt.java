/*
 * Small helpers that format a Date in the UTC server pattern, measure text height and return a
 * value unchanged.
 */
package app.util;

import android.graphics.Paint;
import android.graphics.Rect;

import java.text.DateFormat;
import java.util.Date;

public final class PaintDateExtensionsKt {
    public static final String toServerDateString(Date date) {
        DateFormat serverDateFormat = DateFormatUtils.createUtcDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return serverDateFormat.format(date);
    }

    public static final int getTextHeight(Paint paint) {
        Rect bounds = new Rect();
        // Measures the bounds of the single glyph x, so the result is x-height rather than full
        // line height.
        paint.getTextBounds("x", 0, 1, bounds);
        return bounds.height();
    }

    public static final <T> T identity(T value) {
        return value;
    }
}
