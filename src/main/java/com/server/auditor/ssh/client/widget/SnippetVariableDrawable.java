/*
 * Draws text on a pill-shaped background and sizes itself from the text. Each setter changes a
 * paint or the text and calls invalidateSelf. The intrinsic size is worked out from the text paint
 * each time it is asked for, so it follows the latest text and size.
 */
package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * A snippet variable shown as a bubble: its name on a rounded background. CreateSnippet puts it
 * in an ImageSpan over the "&lt;name&gt;" text and reads the name back with getText.
 */
public class SnippetVariableDrawable extends Drawable {

    private final Context context;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null, because setText turns null into an empty string, so measuring and drawing always
     * have a string.
     */
    private String text = "";

    public SnippetVariableDrawable(Context context) {
        this.context = context;
        textPaint.setColor(Color.WHITE);
        bubblePaint.setColor(Color.GRAY);
        setTextSize(14);
    }

    public void setBubbleColor(int color) {
        bubblePaint.setColor(color);
        invalidateSelf();
    }

    /** Size in sp. */
    public void setTextSize(int size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidateSelf();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public String getText() {
        return text;
    }

    private float padding() {
        // Half the text size: at 40px text this gives 20px on each side, so the width is the text
        // width plus 40.
        return textPaint.getTextSize() / 2;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(textPaint.measureText(text) + 2 * padding());
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full line height; a quarter of the
        // text size is added to it.
        return (int) Math.ceil(metrics.descent - metrics.ascent + padding() / 2);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A radius of half the height rounds both ends into semicircles.
        float radius = bounds.height() / 2f;
        canvas.drawRoundRect(new RectF(bounds), radius, radius, bubblePaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Moves the baseline so the middle of the text, between ascent and descent, sits on the
        // centre of the bounds.
        float baseline = bounds.centerY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, bounds.left + padding(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        bubblePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the bubble takes the filter; the text keeps its colour.
        bubblePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
