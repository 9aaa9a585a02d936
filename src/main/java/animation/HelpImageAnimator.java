/*
 * Animates a view's layout height with a ValueAnimator, rewriting the height on every frame and
 * asking the image, the view below and the parent to lay out again. expand and collapse differ
 * only in direction and in whether the image is hidden at the end.
 */
package animation;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Opens and closes a help image by animating its height; the views below it in the parent move
 * with it as the parent lays out again.
 */
public final class HelpImageAnimator {

    private HelpImageAnimator() {
    }

    public static void expand(View image, View below, ViewGroup parent, int height, long duration) {
        // The height is zeroed before the view becomes visible, so it never appears at full height
        // for one frame. With height 300, the frames then run from 0 up to 300.
        image.getLayoutParams().height = 0;
        image.setVisibility(View.VISIBLE);
        animateHeight(image, below, parent, 0, height, duration, false);
    }

    public static void collapse(View image, View below, ViewGroup parent, int height, long duration) {
        animateHeight(image, below, parent, height, 0, duration, true);
    }

    private static void animateHeight(View image, View below, ViewGroup parent, int from, int to, long duration,
                                      boolean hideAtEnd) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            image.getLayoutParams().height = (int) animation.getAnimatedValue();
            image.requestLayout();
            below.requestLayout();
            parent.requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (hideAtEnd) {
                    // Set to GONE after a collapse so the empty view takes no space. expand never
                    // hides it.
                    image.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }
}
