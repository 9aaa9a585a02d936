/*
 * Draws one background over a span that runs from the line numbered line to the line numbered
 * lineEnd, as up to three kinds of pieces, each a drawable stretched over a padded rectangle. The
 * horizontal bounds come from the Layout's line edges, widened by the horizontal padding. The
 * vertical bounds come from the base class's padded line top and bottom. Every piece goes through
 * paint, which tints the drawable and orders its bounds before drawing.
 */
package ralvato;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;

import kotlin.jvm.internal.Intrinsics;

/**
 * Paints a span that runs over several lines: the left drawable from the span's start to the end
 * of its first line, the mid drawable across each whole line between, and the right drawable from
 * the last line's start to the span's end. The renderer swaps the drawables for each span.
 */
public final class MultiLineBgSpan extends RoundedBgSpanBase {
    private Drawable drawableLeft;
    private Drawable drawableMid;
    private Drawable drawableRight;

    public MultiLineBgSpan(int horizontalPadding, int verticalPadding, Drawable drawableLeft,
                           Drawable drawableMid, Drawable drawableRight) {
        super(horizontalPadding, verticalPadding);
        // A null drawable makes the constructor throw a NullPointerException. The setters below
        // check their arguments the same way.
        Intrinsics.checkNotNullParameter(drawableLeft, "drawableLeft");
        Intrinsics.checkNotNullParameter(drawableMid, "drawableMid");
        Intrinsics.checkNotNullParameter(drawableRight, "drawableRight");
        this.drawableLeft = drawableLeft;
        this.drawableMid = drawableMid;
        this.drawableRight = drawableRight;
    }

    public final void setDrawableLeft(Drawable drawable) {
        Intrinsics.checkNotNullParameter(drawable, "<set-?>");
        this.drawableLeft = drawable;
    }

    public final void setDrawableMid(Drawable drawable) {
        Intrinsics.checkNotNullParameter(drawable, "<set-?>");
        this.drawableMid = drawable;
    }

    public final void setDrawableRight(Drawable drawable) {
        Intrinsics.checkNotNullParameter(drawable, "<set-?>");
        this.drawableRight = drawable;
    }

    @Override
    public void draw(Canvas canvas, Layout layout, int line, int lineEnd, int start, int end, Integer backgroundOverride) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(layout, "layout");
        // In right-to-left text a line's text ends at its left edge.
        boolean rtl = layout.getParagraphDirection(line) == Layout.DIR_RIGHT_TO_LEFT;
        // In left-to-right text, the first piece runs from start to the line's padded right edge.
        // In right-to-left text, it runs to the padded left edge. For example, left-to-right text
        // with start 40, line right 300 and padding 4 gives bounds 40 to 304.
        int firstLineEnd = rtl ? lineLeft(layout, line) : lineRight(layout, line);
        paint(canvas, drawableLeft, backgroundOverride, start, firstLineEnd,
                getLineTopWithPadding(layout, line), getLineBottomWithPadding(layout, line));
        // The loop runs only when at least one whole line lies between the first line and the
        // last. For a span over two lines, where lineEnd is line + 1, no middle piece is drawn.
        for (int middle = line + 1; middle < lineEnd; middle++) {
            paint(canvas, drawableMid, backgroundOverride, lineLeft(layout, middle), lineRight(layout, middle),
                    getLineTopWithPadding(layout, middle), getLineBottomWithPadding(layout, middle));
        }
        // The last piece starts at the edge where text begins on lineEnd: the padded left edge for
        // left-to-right text, the padded right edge for right-to-left text.
        int lastLineStart = rtl ? lineRight(layout, lineEnd) : lineLeft(layout, lineEnd);
        paint(canvas, drawableRight, backgroundOverride, lastLineStart, end,
                getLineTopWithPadding(layout, lineEnd), getLineBottomWithPadding(layout, lineEnd));
    }

    private int lineLeft(Layout layout, int line) {
        // Layout returns the line edges as floats. The cast truncates the value before the padding
        // is subtracted.
        return (int) layout.getLineLeft(line) - getHorizontalPadding();
    }

    private int lineRight(Layout layout, int line) {
        return (int) layout.getLineRight(line) + getHorizontalPadding();
    }

    private void paint(Canvas canvas, Drawable drawable, Integer backgroundOverride,
                       int x1, int x2, int top, int bottom) {
        applyColorFilter(drawable, backgroundOverride);
        // min and max keep the bounds valid when x1 lies right of x2, as happens in right-to-left
        // text. For example, x1 300 and x2 96 give left 96 and right 300.
        drawable.setBounds(Math.min(x1, x2), top, Math.max(x1, x2), bottom);
        drawable.draw(canvas);
    }
}
