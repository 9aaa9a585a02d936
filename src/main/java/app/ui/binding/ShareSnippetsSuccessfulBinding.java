/*
 * Binds the share-snippets success layout: a gradient background view, a center anchor, a progress
 * wheel, a guideline, a success image and a title. inflate inflates the layout with an optional
 * parent and passes the result to bind. bind requires all six children and a ConstraintLayout
 * root, which getRoot then returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.ui.binding.ViewFinder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.server.auditor.ssh.client.R;

public final class ShareSnippetsSuccessfulBinding {
    private final ConstraintLayout rootLayout;

    /**
     * Unannotated, as is guide, yet bind throws before building the binding if either is absent,
     * so both are non-null in any instance.
     */
    public final View backgroundCircleGradient;

    @NonNull
    public final View centerAnchor;

    @NonNull
    public final ProgressWheel checkingProgress;

    /**
     * Filled from the view with id guide1; the field name and the id differ, so searching the
     * layout for guide will not find it.
     */
    public final Guideline guide;

    @NonNull
    public final SimpleDraweeView successImage;

    @NonNull
    public final AppCompatTextView title;

    private ShareSnippetsSuccessfulBinding(ConstraintLayout rootLayout,
            View backgroundCircleGradient, View centerAnchor, ProgressWheel checkingProgress,
            Guideline guide, SimpleDraweeView successImage, AppCompatTextView title) {
        this.rootLayout = rootLayout;
        this.backgroundCircleGradient = backgroundCircleGradient;
        this.centerAnchor = centerAnchor;
        this.checkingProgress = checkingProgress;
        this.guide = guide;
        this.successImage = successImage;
        this.title = title;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ShareSnippetsSuccessfulBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the parent shape the layout params.
        // attachToParent true then adds the view by hand and needs a non-null parent.
        View root = inflater.inflate(R.layout.share_snippets_successful, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShareSnippetsSuccessfulBinding bind(@NonNull View rootView) {
        int id;
        // Checks run in a fixed order and stop at the first missing view. For example, a layout
        // lacking success_image reports success_image even if title is missing too, since title is
        // never reached.
        missingId: {
            id = R.id.background_circle_gradient;
            View backgroundCircleGradient = ViewFinder.findChildView(rootView, id);
            if (backgroundCircleGradient == null) {
                break missingId;
            }

            id = R.id.center_anchor;
            View centerAnchor = ViewFinder.findChildView(rootView, id);
            if (centerAnchor == null) {
                break missingId;
            }

            id = R.id.checking_progress;
            ProgressWheel checkingProgress = ViewFinder.findChildView(rootView, id);
            if (checkingProgress == null) {
                break missingId;
            }

            id = R.id.guide1;
            Guideline guide1 = ViewFinder.findChildView(rootView, id);
            if (guide1 == null) {
                break missingId;
            }

            id = R.id.success_image;
            SimpleDraweeView successImage = ViewFinder.findChildView(rootView, id);
            if (successImage == null) {
                break missingId;
            }

            id = com.facebook.stetho.R.id.title;
            AppCompatTextView title = ViewFinder.findChildView(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The cast to ConstraintLayout happens only after all six lookups succeed, so a wrong
            // root type throws ClassCastException rather than the missing-view message.
            return new ShareSnippetsSuccessfulBinding((ConstraintLayout) rootView, backgroundCircleGradient,
                    centerAnchor, checkingProgress, guide1, successImage, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
