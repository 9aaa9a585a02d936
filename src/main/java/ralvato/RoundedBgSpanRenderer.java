/*
 * Draws rounded backgrounds behind text ranges marked by annotation spans whose value is
 * "rounded". draw turns each span's offsets into a start line, an end line and padded x positions.
 * It then picks one of two lazily built renderers: a single-drawable one when the range stays on
 * one line, and a left/mid/right one when it wraps. The two renderer instances are shared across
 * spans. Before each draw, their drawables are replaced with the span's own, or with the
 * constructor defaults where the span gives none.
 */
package ralvato;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spanned;

import com.server.auditor.ssh.client.widget.textview.TextRoundedBgAnnotation;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class RoundedBgSpanRenderer {
    public static final CompanionObject Companion = new CompanionObject(null);

    private final int horizontalPadding;
    /**
     * Extra pixels added to the end x of a span that contains the selection start.
     */
    private final int selectionPadding;
    private final Drawable defaultDrawable;
    private final Drawable defaultDrawableLeft;
    private final Drawable defaultDrawableMid;
    private final Drawable defaultDrawableRight;
    /**
     * Built on first use, then reused for every later single-line span.
     */
    private final Lazy singleLineRenderer;
    private final Lazy multiLineRenderer;

    public RoundedBgSpanRenderer(
            final int horizontalPadding,
            final int verticalPadding,
            final int selectionPadding,
            final Drawable defaultDrawable,
            final Drawable defaultDrawableLeft,
            final Drawable defaultDrawableMid,
            final Drawable defaultDrawableRight) {
        Intrinsics.checkNotNullParameter(defaultDrawable, "defaultDrawable");
        Intrinsics.checkNotNullParameter(defaultDrawableLeft, "defaultDrawableLeft");
        Intrinsics.checkNotNullParameter(defaultDrawableMid, "defaultDrawableMid");
        Intrinsics.checkNotNullParameter(defaultDrawableRight, "defaultDrawableRight");
        this.horizontalPadding = horizontalPadding;
        this.selectionPadding = selectionPadding;
        this.defaultDrawable = defaultDrawable;
        this.defaultDrawableLeft = defaultDrawableLeft;
        this.defaultDrawableMid = defaultDrawableMid;
        this.defaultDrawableRight = defaultDrawableRight;
        // verticalPadding is captured by these factories rather than stored as a field; a renderer
        // that no span needs is never built.
        singleLineRenderer = LazyKt.lazy(new Function0<DrawableBgSpan>() {
            @Override
            public final DrawableBgSpan invoke() {
                return new DrawableBgSpan(getHorizontalPadding(), verticalPadding, getDefaultDrawable());
            }
        });
        multiLineRenderer = LazyKt.lazy(new Function0<MultiLineBgSpan>() {
            @Override
            public final MultiLineBgSpan invoke() {
                return new MultiLineBgSpan(
                        getHorizontalPadding(),
                        verticalPadding,
                        getDefaultDrawableLeft(),
                        getDefaultDrawableMid(),
                        getDefaultDrawableRight());
            }
        });
    }

    public final int getHorizontalPadding() {
        return this.horizontalPadding;
    }

    public final Drawable getDefaultDrawable() {
        return this.defaultDrawable;
    }

    public final Drawable getDefaultDrawableLeft() {
        return this.defaultDrawableLeft;
    }

    public final Drawable getDefaultDrawableMid() {
        return this.defaultDrawableMid;
    }

    public final Drawable getDefaultDrawableRight() {
        return this.defaultDrawableRight;
    }

    private final RoundedBgSpanBase getSingleLineRenderer() {
        return (RoundedBgSpanBase) this.singleLineRenderer.getValue();
    }

    private final RoundedBgSpanBase getMultiLineRenderer() {
        return (RoundedBgSpanBase) this.multiLineRenderer.getValue();
    }

    public final void draw(Canvas canvas, Spanned text, Layout layout, int selectionStart) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(layout, "layout");
        // All annotation spans in the whole text are read, and any whose value is not "rounded"
        // are skipped.
        TextRoundedBgAnnotation[] spans = text.getSpans(0, text.length(), TextRoundedBgAnnotation.class);
        Intrinsics.checkNotNullExpressionValue(spans, "spans");
        for (TextRoundedBgAnnotation span : spans) {
            if (span.getValue().equals("rounded")) {
                int spanStart = text.getSpanStart(span);
                int spanEnd = text.getSpanEnd(span);
                int startLine = layout.getLineForOffset(spanStart);
                int endLine = layout.getLineForOffset(spanEnd);
                // getParagraphDirection is 1 for left-to-right and -1 for right-to-left, so the
                // padding moves the start outward: with x 120 and padding 8, the start is 112
                // left-to-right and 128 right-to-left.
                int startX = (int) (layout.getPrimaryHorizontal(spanStart) + layout.getParagraphDirection(startLine) * (-1) * this.horizontalPadding);
                // extra room at the end when the selection start lies inside the span
                int selectionOffset = (spanStart <= selectionStart && selectionStart <= spanEnd) ? this.selectionPadding : 0;
                // The end padding uses the same sign; for example, left-to-right end x 200,
                // padding 8 and selection padding 4 give 212. The float sum is truncated to an
                // int.
                int endX = (int) (layout.getPrimaryHorizontal(spanEnd) + layout.getParagraphDirection(endLine) * this.horizontalPadding + selectionOffset);
                // The renderer is chosen by whether the start and end offsets map to the same
                // line.
                RoundedBgSpanBase renderer = startLine == endLine ? getSingleLineRenderer() : getMultiLineRenderer();
                Intrinsics.checkNotNullExpressionValue(span, "span");
                // This must run before draw, because the shared renderer still holds the previous
                // span's drawables.
                applyAnnotationDrawables(renderer, span);
                // The start and end lines become line and lineEnd, and the span's background
                // colour, possibly null, becomes the tint override.
                renderer.draw(canvas, layout, startLine, endLine, startX, endX, span.getBackgroundColor());
            }
        }
    }

    /**
     * Each slot falls back to its default on its own, so a span may override only some of its
     * left, mid and right drawables.
     */
    private final void applyAnnotationDrawables(RoundedBgSpanBase renderer, TextRoundedBgAnnotation span) {
        if (renderer instanceof DrawableBgSpan) {
            DrawableBgSpan drawableBgSpan = (DrawableBgSpan) renderer;
            Drawable drawable = span.getDrawable();
            if (drawable == null) {
                drawable = this.defaultDrawable;
            }
            drawableBgSpan.setDrawable(drawable);
        } else if (renderer instanceof MultiLineBgSpan) {
            MultiLineBgSpan multiLineBgSpan = (MultiLineBgSpan) renderer;
            Drawable drawableLeft = span.getDrawableLeft();
            if (drawableLeft == null) {
                drawableLeft = this.defaultDrawableLeft;
            }
            multiLineBgSpan.setDrawableLeft(drawableLeft);
            Drawable drawableMid = span.getDrawableMid();
            if (drawableMid == null) {
                drawableMid = this.defaultDrawableMid;
            }
            multiLineBgSpan.setDrawableMid(drawableMid);
            Drawable drawableRight = span.getDrawableRight();
            if (drawableRight == null) {
                drawableRight = this.defaultDrawableRight;
            }
            multiLineBgSpan.setDrawableRight(drawableRight);
        }
    }

    /**
     * Has no members besides its constructors; the public one taking a marker just calls the
     * private one.
     */
    public static final class CompanionObject {
        private CompanionObject() {
        }

        public CompanionObject(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
