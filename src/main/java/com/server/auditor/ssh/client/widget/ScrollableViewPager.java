/*
 * A ViewPager whose swipe paging can be switched off and whose page-change animation runs for a
 * fixed duration. The only constructor replaces the pager's private scroller with
 * FixedSpeedScroller through reflection. If that fails, the stack trace is printed and the default
 * scrolling stays. While scrolling is disabled, onInterceptTouchEvent returns false, so the pager
 * does not intercept touches meant for its children.
 */
package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import logging.Logger;

public class ScrollableViewPager extends ViewPager {

    private boolean scrollDisabled = false;

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    // Swaps the pager's internal scroller via reflection to get a fixed scroll duration.
    private void initScroller() {
        try {
            // This depends on ViewPager having a private field named mScroller. If the field is
            // not found, the exception is caught below and the fixed duration does not apply.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Scroller scroller = new FixedSpeedScroller(getContext());
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean shouldInterceptTouchEvent = false;
        try {
            // When scrolling is disabled, the short-circuit skips the superclass check entirely.
            // An IllegalArgumentException from the superclass is reported to the crash logger and
            // treated as no interception.
            shouldInterceptTouchEvent = !scrollDisabled && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Logger.CrashReporter.logException(e);
        }
        return shouldInterceptTouchEvent;
    }

    public void disableScroll() {
        scrollDisabled = true;
    }

    public void enableScroll() {
        scrollDisabled = false;
    }

    /**
     * Inner (non-static) class that ignores the duration the pager asks for and always scrolls for
     * 500 ms along a decelerating curve.
     */
    public class FixedSpeedScroller extends Scroller {

        public FixedSpeedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, 500);
        }
    }
}
