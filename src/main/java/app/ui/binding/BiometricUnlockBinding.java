/*
 * Holds typed references to the views of a biometric unlock layout whose root is a
 * ConstraintLayout: an image view, two text views and three guidelines. No inflate method is
 * offered, so callers inflate the layout themselves and hand its root to bind. bind looks up each
 * child by id, and all of them are required. It either constructs the binding or throws naming the
 * first missing id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

/**
 * A view binding for a layout with a biometric unlock button and its status texts.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class BiometricUnlockBinding {
    // The view passed to bind, cast to ConstraintLayout only after every child lookup has
    // succeeded.
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppCompatImageView biometricUnlockButton;

    @NonNull
    public final AppCompatTextView biometricUnlockRequest;

    @NonNull
    public final AppCompatTextView biometricUnlockStatus;

    @NonNull
    public final Guideline endGuide;

    @NonNull
    public final Guideline startGuide;

    @NonNull
    public final Guideline topGuide;

    private BiometricUnlockBinding(
            @NonNull final ConstraintLayout root,
            @NonNull final AppCompatImageView biometricUnlockButton,
            @NonNull final AppCompatTextView biometricUnlockRequest,
            @NonNull final AppCompatTextView biometricUnlockStatus,
            @NonNull final Guideline endGuide,
            @NonNull final Guideline startGuide,
            @NonNull final Guideline topGuide) {
        this.root = root;
        this.biometricUnlockButton = biometricUnlockButton;
        this.biometricUnlockRequest = biometricUnlockRequest;
        this.biometricUnlockStatus = biometricUnlockStatus;
        this.endGuide = endGuide;
        this.startGuide = startGuide;
        this.topGuide = topGuide;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    // Runs the six required lookups in order and stops at the first null; no child in this layout
    // may be absent. For example, a layout that lacks only the status text fails after the button
    // and request lookups succeed, and the message names R.id.biometric_unlock_status.
    @NonNull
    public static BiometricUnlockBinding bind(@NonNull final View rootView) {
        // Each lookup stores its id first so that a missing view can be named in the exception.
        int id;
        // A break from any check skips the return and lands after this block, with id set to the
        // lookup that failed.
        missingId: {
            id = R.id.biometric_unlock_button;
            final AppCompatImageView biometricUnlockButton = (AppCompatImageView) ViewFinder.findChild(rootView, R.id.biometric_unlock_button);
            if (biometricUnlockButton == null) {
                break missingId;
            }

            id = R.id.biometric_unlock_request;
            final AppCompatTextView biometricUnlockRequest = (AppCompatTextView) ViewFinder.findChild(rootView, R.id.biometric_unlock_request);
            if (biometricUnlockRequest == null) {
                break missingId;
            }

            id = R.id.biometric_unlock_status;
            final AppCompatTextView biometricUnlockStatus = (AppCompatTextView) ViewFinder.findChild(rootView, R.id.biometric_unlock_status);
            if (biometricUnlockStatus == null) {
                break missingId;
            }

            id = R.id.end_guide;
            final Guideline endGuide = (Guideline) ViewFinder.findChild(rootView, R.id.end_guide);
            if (endGuide == null) {
                break missingId;
            }

            id = R.id.start_guide;
            final Guideline startGuide = (Guideline) ViewFinder.findChild(rootView, R.id.start_guide);
            if (startGuide == null) {
                break missingId;
            }

            id = R.id.top_guide;
            final Guideline topGuide = (Guideline) ViewFinder.findChild(rootView, R.id.top_guide);
            if (topGuide == null) {
                break missingId;
            }

            // The root cast comes after all lookups, so a root that is not a ConstraintLayout
            // throws ClassCastException here rather than a missing-view error.
            return new BiometricUnlockBinding((ConstraintLayout) rootView, biometricUnlockButton, biometricUnlockRequest, biometricUnlockStatus, endGuide, startGuide, topGuide);
        }
        // id holds the last value assigned before the break, which is the id of the missing view.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
