/*
 * Holds typed references to the views of the create_team_trial_offline layout, rooted at a
 * ConstraintLayout. inflate creates the view tree and passes its root to bind. bind looks up
 * eleven children by id, wraps the action_bar child in an ActionBarBinding, and hands all of them
 * to the private constructor. Each lookup is required, so a built instance has no null fields; a
 * missing child makes bind throw a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;

public final class CreateIxteLixOfflineBinding {
    /**
     * Root of the tree; getRoot returns it, and bind requires it to be a ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    public final ActionBarBinding actionBar;

    /**
     * Held as a plain View, so bind applies no cast to it; the same goes for centerAnchor.
     */
    public final View backgroundCircleGradient;

    public final Guideline bottomGuide;

    public final View centerAnchor;

    public final Guideline endGuide;

    public final Guideline guide1;

    /**
     * Cast to SimpleDraweeView in bind; a child of another type under this id throws
     * ClassCastException.
     */
    public final SimpleDraweeView offlineErrorImage;

    public final MaterialButton retryButton;

    public final Guideline startGuide;

    public final AppCompatTextView subtitleText;

    public final Guideline topGuide;

    /**
     * Only bind calls this, after every argument has passed its null check.
     */
    private CreateIxteLixOfflineBinding(ConstraintLayout rootView, ActionBarBinding actionBar,
            View backgroundCircleGradient, Guideline bottomGuide, View centerAnchor,
            Guideline endGuide, Guideline guide1, SimpleDraweeView offlineErrorImage,
            MaterialButton retryButton, Guideline startGuide, AppCompatTextView subtitleText,
            Guideline topGuide) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.backgroundCircleGradient = backgroundCircleGradient;
        this.bottomGuide = bottomGuide;
        this.centerAnchor = centerAnchor;
        this.endGuide = endGuide;
        this.guide1 = guide1;
        this.offlineErrorImage = offlineErrorImage;
        this.retryButton = retryButton;
        this.startGuide = startGuide;
        this.subtitleText = subtitleText;
        this.topGuide = topGuide;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Checks the eleven children in a fixed order: action_bar, background_circle_gradient,
     * bottom_guide, center_anchor, end_guide, guide1, offline_error_image, retry_button,
     * start_guide, subtitle_text and top_guide. The first missing one stops the search, so only
     * that id is reported even if later ones are missing too.
     */
    public static CreateIxteLixOfflineBinding bind(View rootView) {
        int id;
        // The label lets any failed check leave the nested ifs with one break, while id keeps the
        // failing lookup's id.
        missingId: {
            id = R.id.action_bar;
            View actionBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (actionBar != null) {
                // The nested binding is built as soon as its child is found; any exception it
                // raises passes out of this bind unchanged.
                ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);
                id = com.server.auditor.ssh.client.R.id.background_circle_gradient;
                View backgroundCircleGradient = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (backgroundCircleGradient != null) {
                    id = com.server.auditor.ssh.client.R.id.bottom_guide;
                    Guideline bottomGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (bottomGuide != null) {
                        id = com.server.auditor.ssh.client.R.id.center_anchor;
                        View centerAnchor = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (centerAnchor != null) {
                            id = com.server.auditor.ssh.client.R.id.end_guide;
                            Guideline endGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (endGuide != null) {
                                id = com.server.auditor.ssh.client.R.id.guide1;
                                Guideline guide1 = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (guide1 != null) {
                                    id = com.server.auditor.ssh.client.R.id.offline_error_image;
                                    SimpleDraweeView offlineErrorImage = (SimpleDraweeView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (offlineErrorImage != null) {
                                        id = com.server.auditor.ssh.client.R.id.retry_button;
                                        MaterialButton retryButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (retryButton != null) {
                                            id = com.server.auditor.ssh.client.R.id.start_guide;
                                            Guideline startGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                            if (startGuide != null) {
                                                id = com.server.auditor.ssh.client.R.id.subtitle_text;
                                                AppCompatTextView subtitleText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                if (subtitleText != null) {
                                                    id = com.server.auditor.ssh.client.R.id.top_guide;
                                                    Guideline topGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                    if (topGuide != null) {
                                                        // Innermost point, reached only when all eleven
                                                        // lookups returned non-null views; rootView is cast
                                                        // to ConstraintLayout only here.
                                                        return new CreateIxteLixOfflineBinding((ConstraintLayout) rootView, binding_actionBar, backgroundCircleGradient, bottomGuide, centerAnchor, endGuide, guide1, offlineErrorImage, retryButton, startGuide, subtitleText, topGuide);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Only reached on a failed check. For example, with retry_button absent, id is
            // R.id.retry_button here.
            break missingId;
        }
        // Resolves the id to its resource name, so the exception message names the view rather
        // than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * parent supplies layout params for the inflated root even when attachToParent is false. It
     * must be non-null when attachToParent is true, because addView is called on it.
     */
    public static CreateIxteLixOfflineBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.create_team_trial_offline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs after any addView, so a bind failure leaves the root already in parent.
        return bind(root);
    }
}
