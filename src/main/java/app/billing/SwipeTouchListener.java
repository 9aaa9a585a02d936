/*
 * Turns raw touch events on a View into calls to swipe, single-tap, double-tap and long-press
 * hooks. onTouch passes each event to a GestureDetector whose listener is the inner
 * GestureCallbacks. Those callbacks call the hook methods, which do nothing here and are meant to
 * be overridden. onDown returns true so the view keeps receiving the rest of each gesture.
 */
package app.billing;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class SwipeTouchListener implements View.OnTouchListener {

    public static final Companion Companion = new Companion(null);


    private final GestureDetector gestureDetector;

    public SwipeTouchListener(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "context");
        this.gestureDetector = new GestureDetector(ctx, new GestureCallbacks());
    }

    /**
     * Each hook is empty; a subclass overrides only the gestures it needs.
     */
    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public void onSingleTap() {
    }

    public void onDoubleTap2() {
    }

    public void onLongPress2() {
    }

    /**
     * Returns the detector's answer. This is true for a down event because onDown returns true.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }

    private final class GestureCallbacks extends GestureDetector.SimpleOnGestureListener {

        public GestureCallbacks() {
        }

        /**
         * Returning false here would leave the view without the later move and up events, and
         * flings and taps would not be detected.
         */
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * The hook runs before the superclass call.
         */
        public void onLongPress(MotionEvent e) {
            SwipeTouchListener.this.onLongPress2();
            super.onLongPress(e);
        }

        public boolean onDoubleTap(MotionEvent e) {
            SwipeTouchListener.this.onDoubleTap2();
            return super.onDoubleTap(e);
        }

        public boolean onSingleTapUp(MotionEvent e) {
            SwipeTouchListener.this.onSingleTap();
            return super.onSingleTapUp(e);
        }

        /**
         * A null start event ends the method with no callback. The larger absolute movement picks
         * the axis, and a tie counts as vertical. For example, diffX -150, diffY 40 and velocityX
         * -300 select the horizontal branch and pass both thresholds, and the negative diffX calls
         * onSwipeLeft. Distances are in pixels and velocities in pixels per second. The method
         * always returns false.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null) return false;
            Intrinsics.checkNotNullParameter(e2, "e2");

            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // A swipe needs distance and velocity above 100 along the dominant axis
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100.0F && Math.abs(velocityX) > 100.0F) {
                        if (diffX > 0.0F) {
                            SwipeTouchListener.this.onSwipeRight();
                        } else {
                            SwipeTouchListener.this.onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > 100.0F && Math.abs(velocityY) > 100.0F) {
                        if (diffY > 0.0F) {
                            SwipeTouchListener.this.onSwipeDown();
                        } else {
                            SwipeTouchListener.this.onSwipeUp();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return false;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
