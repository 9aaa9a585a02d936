package animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flips the container of two views about its vertical axis: at the half-way point the one that
 * is shown is hidden and the other is shown, so a second run flips back.
 */
public class ProxyAnimation extends Animation {

    private final View firstView;
    private final View secondView;
    private final Camera camera = new Camera();
    private boolean swapped;
    private boolean reversed;
    private float centerX;
    private float centerY;

    public ProxyAnimation(View firstView, View secondView) {
        this.firstView = firstView;
        this.secondView = secondView;
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /** Turns the flip the other way round, as for a deselection. */
    public void reverse() {
        reversed = !reversed;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
        swapped = false;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = 180f * interpolatedTime;
        if (degrees >= 90f) {
            degrees -= 180f;
            if (!swapped) {
                swapped = true;
                boolean firstShown = firstView.getVisibility() == View.VISIBLE;
                firstView.setVisibility(firstShown ? View.GONE : View.VISIBLE);
                secondView.setVisibility(firstShown ? View.VISIBLE : View.GONE);
            }
        }
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(reversed ? -degrees : degrees);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
