/*
 * A floating action button that, through AttachedBehavior, gives CoordinatorLayout a
 * SnackbarOffsetBehavior, so it rises above a snackbar.
 */
package com.server.auditor.ssh.client.widget.fab;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.clans.fab.FloatingActionButton;

/** The main screen's floating button; in a CoordinatorLayout it keeps clear of snackbars. */
public class CoordinatorFloatingActionButton extends FloatingActionButton
        implements CoordinatorLayout.AttachedBehavior {

    public CoordinatorFloatingActionButton(Context context) {
        super(context);
    }

    public CoordinatorFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    public CoordinatorLayout.Behavior<?> getBehavior() {
        // The behavior has no fields, so a fresh instance on each call acts the same as a shared
        // one.
        return new SnackbarOffsetBehavior<CoordinatorFloatingActionButton>();
    }
}
