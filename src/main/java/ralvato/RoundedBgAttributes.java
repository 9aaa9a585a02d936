/*
 * Reads the padding, border radius and four background drawables from a view's XML attributes,
 * with a style resource supplying the defaults. It keeps them as final values behind getters, and
 * the TypedArray is released once all of them are read.
 */
package ralvato;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.res.TypedArrayKt;

import com.server.auditor.ssh.client.R;

import kotlin.jvm.internal.Intrinsics;

public final class RoundedBgAttributes {

    private final int horizontalPadding;
    private final int verticalPadding;
    private final Drawable defaultDrawable;
    private final Drawable leftDrawable;
    private final Drawable midDrawable;
    private final Drawable rightDrawable;
    private final int borderRadius;

    public RoundedBgAttributes(
            Context context,
            AttributeSet attrs
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        // With defStyleAttr 0, no theme attribute is consulted, and unset values come from the
        // given default style.
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.RalvaToHelper, 0,
                R.style.RoundedBgTextView
        );
        Intrinsics.checkNotNullExpressionValue(typedArray,
                "context.obtainStyledAttr…undedBgTextView\n        )");
        // The styleable entries are read by position; missing dimensions become 0 pixels.
        horizontalPadding = typedArray.getDimensionPixelSize(5, 0);
        verticalPadding = typedArray.getDimensionPixelSize(6, 0);
        borderRadius = typedArray.getDimensionPixelSize(4, 0);
        // getDrawableOrThrow throws when the attribute is absent, so all four drawables must be
        // set in the XML or the default style.
        defaultDrawable = TypedArrayKt.getDrawableOrThrow(typedArray, 0);
        leftDrawable = TypedArrayKt.getDrawableOrThrow(typedArray, 1);
        midDrawable = TypedArrayKt.getDrawableOrThrow(typedArray, 2);
        rightDrawable = TypedArrayKt.getDrawableOrThrow(typedArray, 3);
        // Recycling comes after every read because a TypedArray must not be used once it is
        // recycled.
        typedArray.recycle();
    }

    public final Drawable getDefaultDrawable() {
        return defaultDrawable;
    }

    public final Drawable getLeftDrawable() {
        return leftDrawable;
    }

    public final Drawable getMidDrawable() {
        return midDrawable;
    }

    public final Drawable getRightDrawable() {
        return rightDrawable;
    }

    public final int getBorderRadius() {
        return borderRadius;
    }

    public final int getPaddingHorizontal() {
        return horizontalPadding;
    }

    public final int getPaddingVertical() {
        return verticalPadding;
    }

}
