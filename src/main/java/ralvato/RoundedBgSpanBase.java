/*
 * Base for background renderers. It stores horizontal and vertical padding and widens a line's
 * visible top and bottom by the vertical padding. It also tints or untints a drawable before a
 * subclass paints it.
 */
package ralvato;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Layout;

import kotlin.jvm.internal.Intrinsics;

public abstract class RoundedBgSpanBase {
    private final int horizontalPadding;
    private final int verticalPadding;

    /**
     * Subclasses paint between x positions start and end over lines line to lineEnd; a non-null
     * backgroundOverride tints the drawable.
     */
    public abstract void draw(Canvas canvas, Layout layout, int line, int lineEnd, int start, int end, Integer backgroundOverride);

    public RoundedBgSpanBase(int horizontalPadding, int verticalPadding) {
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
    }

    public final int getHorizontalPadding() {
        return this.horizontalPadding;
    }

    protected final int getLineTopWithPadding(Layout layout, int line) {
        Intrinsics.checkNotNullParameter(layout, "layout");
        return LayoutUtilsKt.getVisibleLineTop(layout, line) - this.verticalPadding;
    }

    protected final int getLineBottomWithPadding(Layout layout, int line) {
        Intrinsics.checkNotNullParameter(layout, "layout");
        return LayoutUtilsKt.getVisibleLineBottom(layout, line) + this.verticalPadding;
    }

    protected final void applyColorFilter(Drawable drawable, Integer backgroundOverride) {
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        if (backgroundOverride != null) {
            // SRC mode paints with the override colour in place of the drawable's own colours.
            drawable.setColorFilter(new PorterDuffColorFilter(backgroundOverride.intValue(), PorterDuff.Mode.SRC));
        } else {
            // Drawables are reused across spans, so a filter left from an earlier span would stay
            // unless it is cleared here.
            drawable.clearColorFilter();
        }
    }
}
