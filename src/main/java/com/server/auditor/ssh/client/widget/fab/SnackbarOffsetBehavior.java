/*
 * CoordinatorLayout behavior that follows snackbar views: each time a snackbar moves the child is
 * shifted up, and removing it resets the child.
 */
package com.server.auditor.ssh.client.widget.fab;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

/** Moves a floating button up while a snackbar is shown below it, and back when it goes. */
final class SnackbarOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull V child,
                                   @NonNull View dependency) {
        // Only snackbar layouts count, so other siblings never move the child.
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull V child,
                                          @NonNull View dependency) {
        // A fully shown 120 px snackbar (translation 0) gives -120; one sliding in at translation
        // 80 gives -40. min keeps the child from going down.
        child.setTranslationY(Math.min(0f, dependency.getTranslationY() - dependency.getHeight()));
        return true;
    }

    @Override
    public void onDependentViewRemoved(@NonNull CoordinatorLayout parent, @NonNull V child,
                                       @NonNull View dependency) {
        child.setTranslationY(0f);
    }
}
