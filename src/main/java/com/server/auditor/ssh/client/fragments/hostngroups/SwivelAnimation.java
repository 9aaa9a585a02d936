/*
 * Rotates a view about a vertical line at a caller-supplied x for 300 ms, building each frame's
 * matrix with a Camera. The factories fix the turn's sign and the side reported.
 * applyTransformation reports that side once per run, on the first frame at or past half time, and
 * a flag that initialize clears guards the call.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Turns a view half a turn around its vertical axis. At the middle of the turn, when the view is
 * edge-on, it tells the listener which side to show from then on.
 */
class SwivelAnimation extends Animation {

    private static final long DURATION_MS = 300L;

    private final float toDegrees;
    private final FlipperSide sideAfterMiddle;
    private final Function0<Float> centerXProvider;
    private final Function1<FlipperSide, Unit> sideListener;
    private final Camera camera = new Camera();
    private boolean sideSwitched;

    private SwivelAnimation(float toDegrees, FlipperSide sideAfterMiddle,
            Function0<Float> centerXProvider, Function1<FlipperSide, Unit> sideListener) {
        this.toDegrees = toDegrees;
        this.sideAfterMiddle = sideAfterMiddle;
        this.centerXProvider = centerXProvider;
        this.sideListener = sideListener;
        setDuration(DURATION_MS);
    }

    static SwivelAnimation createFrontToBack(Function0<Float> centerXProvider,
            Function1<FlipperSide, Unit> sideListener) {
        return new SwivelAnimation(180f, FlipperSide.BACK, centerXProvider, sideListener);
    }

    static SwivelAnimation createBackToFront(Function0<Float> centerXProvider,
            Function1<FlipperSide, Unit> sideListener) {
        return new SwivelAnimation(-180f, FlipperSide.FRONT, centerXProvider, sideListener);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Reset so a reused instance reports the side again on its next run.
        sideSwitched = false;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = toDegrees * interpolatedTime;
        // With toDegrees 180 and time 0.75, degrees is 135 and then 135 - 180 = -45, so the second
        // half runs from -90 back to 0 and the view ends unrotated.
        if (interpolatedTime >= 0.5f) {
            if (!sideSwitched) {
                sideSwitched = true;
                sideListener.invoke(sideAfterMiddle);
            }
            // The second half shows the other side, which is not mirrored.
            degrees -= toDegrees;
        }
        float centerX = centerXProvider.invoke();
        Matrix matrix = t.getMatrix();
        // save and restore keep the rotations from piling up on the shared camera across frames.
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Shifting by -centerX before the rotation and back after it puts the axis at centerX
        // instead of the view's left edge.
        matrix.preTranslate(-centerX, 0f);
        matrix.postTranslate(centerX, 0f);
    }
}
