/*
 * Keeps a view's focus in step with the soft keyboard. When an inset animation that involves the
 * IME insets ends, a check is posted to the view's queue. That check reads the root window insets.
 * If the keyboard is shown and nothing in the window holds focus, the view requests focus; if the
 * keyboard is hidden, the view's own focus is cleared. Progress callbacks pass the insets through
 * unchanged.
 */
package app.insets;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

/**
 * After an inset animation that includes the WindowInsetsCompat.Type.ime() types, this callback
 * brings the view's focus into line with whether those insets are visible.
 */
public final class ImeFocusCallback extends WindowInsetsAnimationCompat.Callback {

    private final View view;

    public ImeFocusCallback(View view, int dispatchMode) {
        super(dispatchMode);
        this.view = view;
    }

    /**
     * Constructor that takes a default-argument mask: when the bit with value 2 is set, the given
     * dispatchMode is ignored and 0 is passed instead.
     */
    public ImeFocusCallback(View view, int dispatchMode, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(view, (mask & 2) != 0 ? 0 : dispatchMode);
    }

    @Override
    public WindowInsetsCompat onProgress(WindowInsetsCompat insets, List<WindowInsetsAnimationCompat> runningAnimations) {
        return insets;
    }

    @Override
    public void onEnd(WindowInsetsAnimationCompat animation) {
        int typeMask = animation.getTypeMask();
        if ((WindowInsetsCompat.Type.ime() & typeMask) != 0) {
            // The focus update runs later from the view's message queue, not inside the animation
            // callback itself.
            view.post(new Runnable() {
                @Override
                public final void run() {
                    ImeFocusCallback.refocusAfterAnimation(ImeFocusCallback.this);
                }
            });
        }
    }

    private static final void refocusAfterAnimation(ImeFocusCallback imeFocusCallback) {
        imeFocusCallback.updateFocusForIme();
    }

    private final void updateFocusForIme() {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        boolean visible = false;
        if (insets != null && insets.isVisible(WindowInsetsCompat.Type.ime())) {
            visible = true;
        }
        // Focus is only requested when no view in the window has it, so focus held elsewhere is
        // left alone. With null root insets, visible stays false, so a focused view is cleared.
        if (visible && view.getRootView().findFocus() == null) {
            view.requestFocus();
        } else if (!visible && view.isFocused()) {
            view.clearFocus();
        }
    }
}
