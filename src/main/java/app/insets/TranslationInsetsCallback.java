/*
 * Moves a view along with inset animations by translation rather than relayout. On each progress
 * step it offsets the view by how far the deferred inset types exceed the persistent ones, and
 * when the animation ends it resets both translations to zero. The constructor requires the two
 * type masks to share no bits. Insets are returned unchanged, so children still receive them.
 */
package app.insets;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

public final class TranslationInsetsCallback extends WindowInsetsAnimationCompat.Callback {

    private final View view;

    private final int persistentTypes;

    private final int deferredTypes;

    public TranslationInsetsCallback(View view, int persistentTypes, int deferredTypes, int dispatchMode) {
        super(dispatchMode);
        this.view = view;
        this.persistentTypes = persistentTypes;
        this.deferredTypes = deferredTypes;
        // Overlapping masks would subtract a type from itself, so any shared bit is rejected up
        // front.
        if (!((persistentTypes & deferredTypes) == 0)) {
            throw new IllegalArgumentException("persistentInsetTypes and deferredInsetTypes can not contain any of  same WindowInsetsCompat.Type values".toString());
        }
    }

    /**
     * Default-argument bridge: when the bit with value 8 is set in mask, dispatchMode is replaced
     * by 0.
     */
    public TranslationInsetsCallback(View view, int persistentTypes, int deferredTypes, int dispatchMode, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(view, persistentTypes, deferredTypes, (mask & 8) != 0 ? 0 : dispatchMode);
    }

    /**
     * Zeroing here lets the final layout, not a leftover offset, decide the view's position once
     * the animation is over.
     */
    @Override
    public void onEnd(WindowInsetsAnimationCompat animation) {
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
    }

    @Override
    public WindowInsetsCompat onProgress(WindowInsetsCompat insets, List<WindowInsetsAnimationCompat> runningAnimations) {
        Insets deferredInsets = insets.getInsets(deferredTypes);
        Insets persistentInsets = insets.getInsets(persistentTypes);
        // Clamping to NONE keeps every side non-negative. For example, deferred bottom 800 minus
        // persistent bottom 120 gives 680, while a larger persistent value gives 0 rather than a
        // negative offset.
        Insets typesInset = Insets.max(Insets.subtract(deferredInsets, persistentInsets), Insets.NONE);
        view.setTranslationX(typesInset.left - typesInset.right);
        // Bottom insets move the view up: with the 680 above, translationY is 0 - 680 = -680.
        view.setTranslationY(typesInset.top - typesInset.bottom);
        return insets;
    }
}
