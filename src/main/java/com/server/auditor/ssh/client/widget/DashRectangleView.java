/*
 * Draws a progress stroke around a rounded rectangle that fills the view. setIndeterminate,
 * setProgress and playFinishAnimation only record flags and a fraction and ask for a redraw.
 * onDraw rebuilds the outline from the current size on every frame, then draws either a dashed
 * full outline or a solid part of it. playFinishAnimation posts the finish listener to run after
 * the current message.
 */
package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Progress drawn along the outline of a rounded rectangle around a list item: a dashed outline
 * while the work runs (indeterminate), or the part of the outline given by setProgress (0..1).
 * playFinishAnimation completes the outline and then tells the finish listener.
 */
public class DashRectangleView extends View {

    /**
     * Stroke only, 3dp wide, in a fixed default colour until setColor replaces it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outline = new Path();
    private final Path drawn = new Path();
    private final RectF bounds = new RectF();
    private boolean indeterminate;
    private boolean animating;
    private float progress;
    private Function0<Unit> onFinishListener;

    public DashRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF1E88E5);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamped to 0..1, so 1.7 draws the full outline and -0.2 draws nothing.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        animating = indeterminate;
        invalidate();
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setOnFinishListener(Function0<Unit> onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    /** Fills the outline, ends the indeterminate state and reports the end on the next frame. */
    public void playFinishAnimation() {
        indeterminate = false;
        // animating stays true until the posted task runs, so isAnimating reports the finish as
        // still in progress until then.
        animating = true;
        progress = 1f;
        invalidate();
        post(() -> {
            animating = false;
            if (onFinishListener != null) {
                onFinishListener.invoke();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the stroke inside the view. With a 3px stroke on a
        // 200x80 view, the outline spans 1.5..198.5 by 1.5..78.5, and the corner radius is 77/8,
        // about 9.6.
        float inset = paint.getStrokeWidth() / 2f;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float radius = Math.min(bounds.width(), bounds.height()) / 8f;
        outline.reset();
        outline.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        if (indeterminate) {
            float dash = 8f * getResources().getDisplayMetrics().density;
            paint.setPathEffect(new DashPathEffect(new float[] {dash, dash}, 0f));
            canvas.drawPath(outline, paint);
            return;
        }
        // The paint is shared, so the dash effect left by an indeterminate frame must be cleared
        // here.
        paint.setPathEffect(null);
        PathMeasure measure = new PathMeasure(outline, false);
        drawn.reset();
        // Takes the outline from its start up to progress times its length; at 0.25, a quarter of
        // the perimeter is drawn.
        measure.getSegment(0f, measure.getLength() * progress, drawn, true);
        canvas.drawPath(drawn, paint);
    }
}
