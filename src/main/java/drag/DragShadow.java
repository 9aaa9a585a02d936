/*
 * Extends the platform drag shadow builder. The base class sizes and draws the dragged view. This
 * class moves the shadow's touch point to where the finger was and, when more than one item is
 * dragged, paints a green circle with the count near the top-right corner.
 */
package drag;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

/**
 * The shadow of a dragged grid item: the item itself, held where it was touched, with the number
 * of dragged items in a badge when more than one is dragged.
 */
public class DragShadow extends View.DragShadowBuilder {
    private final int count;
    private final Point touchPoint;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DragShadow(View view, int count, Point touchPoint) {
        super(view);
        this.count = count;
        this.touchPoint = touchPoint;
        badgePaint.setColor(Color.rgb(0x43, 0xA0, 0x47));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(view.getResources().getDisplayMetrics().density * 14);
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
        // With no touch point given, the base builder's default touch point stays.
        if (touchPoint != null) {
            outShadowTouchPoint.set(touchPoint.x, touchPoint.y);
        }
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        super.onDrawShadow(canvas);
        if (count > 1) {
            // The radius equals the text size, 14 dp. At density 3 that is 42 px, so the circle's
            // center sits 42 px in from the right edge and 42 px down, touching the top and right
            // edges.
            float radius = textPaint.getTextSize();
            float x = canvas.getWidth() - radius;
            canvas.drawCircle(x, radius, radius, badgePaint);
            // ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline down by that much, which centers the digits vertically on the circle's
            // center.
            canvas.drawText(String.valueOf(count), x, radius - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
