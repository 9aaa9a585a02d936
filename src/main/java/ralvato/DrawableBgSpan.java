/*
 * Paints one drawable behind a text range that fits on a single line, tinted by an optional
 * override colour and stretched between two x positions and the padded top and bottom of that
 * line.
 */
package ralvato;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;

import kotlin.jvm.internal.Intrinsics;

public final class DrawableBgSpan extends RoundedBgSpanBase {
    private Drawable drawable;

    public DrawableBgSpan(int horizontalPadding, int verticalPadding, Drawable drawable) {
        super(horizontalPadding, verticalPadding);
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        this.drawable = drawable;
    }

    /**
     * One instance is reused for many spans, so the caller swaps the drawable in before each draw.
     */
    public final void setDrawable(Drawable drawable) {
        Intrinsics.checkNotNullParameter(drawable, "<set-?>");
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas, Layout layout, int line, int lineEnd, int start, int end, Integer backgroundOverride) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(layout, "layout");
        applyColorFilter(this.drawable, backgroundOverride);
        int top = getLineTopWithPadding(layout, line);
        int bottom = getLineBottomWithPadding(layout, line);
        // The x positions may arrive in either order, since in right-to-left text the end lies
        // left of the start, so they are sorted before the bounds are set; lineEnd is not used
        // here.
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        this.drawable.setBounds(min, top, max, bottom);
        this.drawable.draw(canvas);
    }
}
