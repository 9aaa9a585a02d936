/*
 * Swipe-to-refresh container that decides whether a pull may start by checking a chosen set of
 * descendant views instead of its direct child. setSwipeableChildren looks those views up by id.
 * canChildScrollUp then reports false as soon as any shown one of them cannot scroll further up,
 * and true otherwise, including when no views were set.
 */
package com.server.auditor.ssh.client.fragments.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    private View[] swipeableChildren;

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        if (swipeableChildren != null && swipeableChildren.length > 0) {
            for (View v : swipeableChildren) {
                // Entries left null by an id that findViewById did not match, and views not
                // currently shown, are skipped.
                if (v != null && v.isShown()) {
                    if (!canViewScrollUp(v)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Forwards straight to the parent, bypassing SwipeRefreshLayout's own handling of the
        // request.
        getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    private static boolean canViewScrollUp(View view) {
        // A direction of -1 asks about scrolling toward the top.
        return view.canScrollVertically(-1);
    }

    public void setSwipeableChildren(int... ids) {
        swipeableChildren = new View[ids.length];

        for (int i = 0; i < ids.length; i++) {
            swipeableChildren[i] = findViewById(ids[i]);
        }
    }

}
