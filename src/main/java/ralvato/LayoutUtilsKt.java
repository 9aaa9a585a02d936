/*
 * Computes pixel tops and bottoms of Layout lines that leave out added line spacing and the
 * layout's first-line and last-line padding. getLineBottomWithoutSpacing inverts the spacing
 * formula using getLineHeight, and getVisibleLineBottom builds on it.
 */
package ralvato;

import android.text.Layout;

import kotlin.jvm.internal.Intrinsics;

/**
 * Helpers that measure the visible bounds of a layout's lines.
 */
public final class LayoutUtilsKt {

    public static final int getVisibleLineBottom(Layout layout, int line) {
        Intrinsics.checkNotNullParameter(layout, "<this>");
        int lineBottomWithoutSpacing = getLineBottomWithoutSpacing(layout, line);
        // Only the last line carries the layout's bottom padding, so only there is it taken off.
        if (line == layout.getLineCount() - 1) {
            lineBottomWithoutSpacing -= layout.getBottomPadding();
        }

        return lineBottomWithoutSpacing;
    }

    /**
     * Returns for given line a bottom of view without line spacing
     */
    public static final int getLineBottomWithoutSpacing(Layout layout, int line) {
        Intrinsics.checkNotNullParameter(layout, "<this>");
        int descent = layout.getLineBottom(line);
        // The last line is left as is; every other line has its added spacing removed when spacing
        // is in use.
        boolean extraSpacingRequired = line != layout.getLineCount() - 1;
        float extraSpacingIncluded = layout.getSpacingAdd();
        float multiplier = layout.getSpacingMultiplier();
        boolean hasAdditionalSpacing = extraSpacingIncluded != 0.0F || multiplier != 1.0F;
        if (hasAdditionalSpacing && extraSpacingRequired) {
            // Undoes height = base * multiplier + add. For example, height 60, add 4 and
            // multiplier 1.5 give base (60 - 4) / 1.5 = 37.33, so the spacing removed is 60 -
            // 37.33 = 22.67.
            if (Float.compare(multiplier, 1.0F) != 0) {
                float spacingAdd = getLineHeight(layout, line);
                float fullExtraSpace = (spacingAdd - extraSpacingIncluded) / multiplier;
                extraSpacingIncluded = spacingAdd - fullExtraSpace;
            }

            // The cast truncates after subtracting; a bottom of 100 minus 22.67 gives 77.
            descent = (int) (descent - extraSpacingIncluded);
        }

        return descent;
    }

    public static final int getVisibleLineTop(Layout layout, int line) {
        Intrinsics.checkNotNullParameter(layout, "<this>");
        int lineTop = layout.getLineTop(line);
        // Only the first line is adjusted by the layout's top padding.
        if (line == 0) {
            lineTop -= layout.getTopPadding();
        }

        return lineTop;
    }

    public static final int getLineHeight(Layout layout, int line) {
        Intrinsics.checkNotNullParameter(layout, "<this>");
        // This is the distance to the next line's top, so it includes any added spacing.
        return layout.getLineTop(line + 1) - layout.getLineTop(line);
    }
}
