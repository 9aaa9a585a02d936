/*
 * A floating action menu that, through AttachedBehavior, gives CoordinatorLayout a
 * SnackbarOffsetBehavior, so it rises above a snackbar.
 */
package com.server.auditor.ssh.client.widget.fab;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.clans.fab.FloatingActionMenu;

/** The main screen's floating menu; in a CoordinatorLayout it keeps clear of snackbars. */
public class CoordinatorFloatingActionMenu extends FloatingActionMenu
        implements CoordinatorLayout.AttachedBehavior {

    public CoordinatorFloatingActionMenu(Context context) {
        super(context);
    }

    public CoordinatorFloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    public CoordinatorLayout.Behavior<?> getBehavior() {
        // The behavior has no fields, so a fresh instance on each call acts the same as a shared
        // one.
        return new SnackbarOffsetBehavior<CoordinatorFloatingActionMenu>();
    }
}
