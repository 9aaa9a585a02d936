/*
 * Binds the views of the oops_team_trial_expired_dialog layout to typed fields, either from an
 * existing root through bind or by inflating the layout first. bind checks each required child in
 * turn and throws with the missing view's resource name, while contentSection is looked up without
 * a check and may stay null. The root appears twice, as getRoot's view and as rootLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class OopsIxteLixExpiredDialogBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final MaterialButton backButton;

    @NonNull
    public final Guideline bottomGuide;

    /**
     * Nullable because bind never checks it; callers must test it for null before use.
     */
    @Nullable
    public final ConstraintLayout contentSection;

    @NonNull
    public final TextView description;

    @NonNull
    public final Guideline endGuide;

    @NonNull
    public final SimpleDraweeView errorImage;

    /**
     * Holds the same object as root, since bind casts rootView itself into it rather than looking
     * up a child.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final MaterialButton retryButton;

    @NonNull
    public final Guideline startGuide;

    @NonNull
    public final TextView title;

    @NonNull
    public final Guideline topGuide;

    private OopsIxteLixExpiredDialogBinding(@NonNull ConstraintLayout rootView,
                                              @NonNull MaterialButton backButton,
                                              @NonNull Guideline bottomGuide,
                                              @Nullable ConstraintLayout contentSection,
                                              @NonNull TextView description,
                                              @NonNull Guideline endGuide,
                                              @NonNull SimpleDraweeView errorImage,
                                              @NonNull ConstraintLayout rootLayout,
                                              @NonNull MaterialButton retryButton,
                                              @NonNull Guideline startGuide,
                                              @NonNull TextView title,
                                              @NonNull Guideline topGuide) {
        this.root = rootView;
        this.backButton = backButton;
        this.bottomGuide = bottomGuide;
        this.contentSection = contentSection;
        this.description = description;
        this.endGuide = endGuide;
        this.errorImage = errorImage;
        this.rootLayout = rootLayout;
        this.retryButton = retryButton;
        this.startGuide = startGuide;
        this.title = title;
        this.topGuide = topGuide;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and nothing
     * is attached.
     */
    @NonNull
    public static OopsIxteLixExpiredDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OopsIxteLixExpiredDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        // Attach is fixed to false so inflate returns the new root; attaching, when asked, happens
        // below and needs a non-null parent.
        View root = inflater.inflate(R.layout.oops_team_trial_expired_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Performs nine required lookups in order and throws for the first one missing; contentSection
     * is the only lookup allowed to fail without error.
     */
    @NonNull
    public static OopsIxteLixExpiredDialogBinding bind(@NonNull View rootView) {
        // id holds the view looked up last, so a missing one can be named in the error.
        int id;
        missingId: {
            id = R.id.back_button;
            MaterialButton backButton = (MaterialButton) ViewFinder.find(rootView, R.id.back_button);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.bottom_guide;
            Guideline bottomGuide = (Guideline) ViewFinder.find(rootView, R.id.bottom_guide);
            if (bottomGuide == null) {
                break missingId;
            }

            // Optional: not present in every layout variant.
            ConstraintLayout contentSection = (ConstraintLayout) ViewFinder.find(rootView, R.id.content_section);

            // id is not updated for contentSection, so a null contentSection never reaches the
            // error path; id moves on from bottom_guide only here.
            id = R.id.description;
            TextView description = (TextView) ViewFinder.find(rootView, R.id.description);
            if (description == null) {
                break missingId;
            }

            id = R.id.end_guide;
            Guideline endGuide = (Guideline) ViewFinder.find(rootView, R.id.end_guide);
            if (endGuide == null) {
                break missingId;
            }

            id = R.id.error_image;
            SimpleDraweeView errorImage = (SimpleDraweeView) ViewFinder.find(rootView, R.id.error_image);
            if (errorImage == null) {
                break missingId;
            }

            // No lookup or null check: the root is cast directly, so a root that is not a
            // ConstraintLayout throws ClassCastException here.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.retry_button;
            MaterialButton retryButton = (MaterialButton) ViewFinder.find(rootView, R.id.retry_button);
            if (retryButton == null) {
                break missingId;
            }

            id = R.id.start_guide;
            Guideline startGuide = (Guideline) ViewFinder.find(rootView, R.id.start_guide);
            if (startGuide == null) {
                break missingId;
            }

            // The title id comes from the com.facebook.stetho R class rather than the app's; id
            // and the lookup use the same constant, so an error still names this view.
            id = com.facebook.stetho.R.id.title;
            TextView title = (TextView) ViewFinder.find(rootView, com.facebook.stetho.R.id.title);
            if (title == null) {
                break missingId;
            }

            id = R.id.top_guide;
            Guideline topGuide = (Guideline) ViewFinder.find(rootView, R.id.top_guide);
            if (topGuide == null) {
                break missingId;
            }

            return new OopsIxteLixExpiredDialogBinding((ConstraintLayout) rootView, backButton,
                    bottomGuide, contentSection, description, endGuide, errorImage, rootLayout,
                    retryButton, startGuide, title, topGuide);
        }
        // Reached only by a break; id names the failed required lookup, for example error_image if
        // that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
