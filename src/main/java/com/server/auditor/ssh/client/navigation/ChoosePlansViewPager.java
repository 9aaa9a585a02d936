/*
 * A ViewPager that sets its page margin and offscreen page limit once per size, after measuring.
 * onSizeChanged sets pendingSizing, and the next onMeasure runs updatePageSizing, which clears the
 * flag and requests a new layout. Drawing outside child bounds is turned on so that overlapping
 * neighbour pages can be seen.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.server.auditor.ssh.client.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ChoosePlansViewPager extends ViewPager {
    /**
     * True until sizing has run for the current size; onSizeChanged sets it again.
     */
    private boolean pendingSizing = true;

    public ChoosePlansViewPager(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask replaces attributeSet with null, so the one-argument constructor, which
        // passes 2, ends up with no attributes.
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updatePageSizing();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.pendingSizing = true;
    }

    public ChoosePlansViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        // Lets pages draw past their own bounds, so neighbours pulled in by the negative margin
        // are not clipped.
        setClipChildren(false);
    }

    public ChoosePlansViewPager(Context context) {
        this(context, null, 2, null);
    }

    // On tablets pages are narrower than the pager, so neighbouring pages show at the sides.
    private final void updatePageSizing() {
        int width;
        // Needs at least one page and a measured width; if either is missing, the flag stays set
        // and the next measure tries again.
        if (this.pendingSizing && getChildCount() > 0 && (width = getMeasuredWidth()) > 0) {
            // Cleared before requestLayout, so the measure pass that requestLayout triggers does
            // not run the sizing again.
            this.pendingSizing = false;
            // Example: on a tablet whose dimension is 800 px, pageSize is 900; on a phone pageSize
            // equals width, so the margin is 0 and the limit is 2.
            int pageSize = getResources().getBoolean(R.bool.isTablet) ? 100 + getResources().getDimensionPixelSize(R.dimen.common_tablet_maximum_width) : width;
            setPageMargin(-(width - pageSize));
            // With width 1600 and pageSize 900, the margin is -700 and the limit is ceil(1.78) + 1
            // = 3.
            setOffscreenPageLimit(((int) Math.ceil(((float) width) / pageSize)) + 1);
            requestLayout();
        }
    }
}
