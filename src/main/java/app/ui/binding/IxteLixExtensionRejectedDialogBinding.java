/*
 * Gives typed access to the views of a layout made of buttons, text, an image and guidelines. The
 * root is kept as a plain View and is also exposed a second time as containerView. bind requires
 * eleven children and treats contentSection as optional. Two inflate overloads create the tree
 * from the layout resource; the one-argument form leaves the result detached.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ProgressButton;

import app.ui.binding.ViewFinder;

public final class IxteLixExtensionRejectedDialogBinding {
    private final View rootView;

    public final Guideline bottomGuide;

    public final ProgressButton buyNowButton;

    public final MaterialButton contactUsButton;

    /**
     * containerView is not looked up by id: bind passes the root view itself here, so it is the
     * same object getRoot returns.
     */
    public final View containerView;

    /**
     * This is the only field that may be null, because bind does not check its lookup.
     */
    public final ConstraintLayout contentSection;

    public final ProgressButton deactivateTeamButton;

    public final TextView description;

    public final Guideline endGuide;

    public final SimpleDraweeView image;

    public final Guideline startGuide;

    public final TextView title;

    public final Guideline topGuide;

    public final TextView trialExtensionPromotionArgument;

    /**
     * The constructor is private, so callers obtain instances only through bind or one of the
     * inflate methods that delegate to it.
     */
    private IxteLixExtensionRejectedDialogBinding(
            View rootView,
            Guideline bottomGuide,
            ProgressButton buyNowButton,
            MaterialButton contactUsButton,
            View containerView,
            ConstraintLayout contentSection,
            ProgressButton deactivateTeamButton,
            TextView description,
            Guideline endGuide,
            SimpleDraweeView image,
            Guideline startGuide,
            TextView title,
            Guideline topGuide,
            TextView trialExtensionPromotionArgument) {
        this.rootView = rootView;
        this.bottomGuide = bottomGuide;
        this.buyNowButton = buyNowButton;
        this.contactUsButton = contactUsButton;
        this.containerView = containerView;
        this.contentSection = contentSection;
        this.deactivateTeamButton = deactivateTeamButton;
        this.description = description;
        this.endGuide = endGuide;
        this.image = image;
        this.startGuide = startGuide;
        this.title = title;
        this.topGuide = topGuide;
        this.trialExtensionPromotionArgument = trialExtensionPromotionArgument;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Each required lookup records its id in id before calling ViewFinder.find, and a null result
     * breaks to the throw below. The contentSection lookup uses its id inline, so it never changes
     * what the error message reports.
     */
    public static IxteLixExtensionRejectedDialogBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.bottom_guide;
            Guideline bottomGuide = (Guideline) ViewFinder.find(rootView, id);
            if (bottomGuide == null) {
                break missingId;
            }

            id = R.id.buy_now_button;
            ProgressButton buyNowButton = (ProgressButton) ViewFinder.find(rootView, id);
            if (buyNowButton == null) {
                break missingId;
            }

            id = R.id.contact_us_button;
            MaterialButton contactUsButton = (MaterialButton) ViewFinder.find(rootView, id);
            if (contactUsButton == null) {
                break missingId;
            }

            // Optional view: may be null
            ConstraintLayout contentSection = (ConstraintLayout) ViewFinder.find(rootView, R.id.content_section);

            id = R.id.deactivate_team_button;
            ProgressButton deactivateTeamButton = (ProgressButton) ViewFinder.find(rootView, id);
            if (deactivateTeamButton == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = (TextView) ViewFinder.find(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.end_guide;
            Guideline endGuide = (Guideline) ViewFinder.find(rootView, id);
            if (endGuide == null) {
                break missingId;
            }

            // image and title are resolved with ids from another package's R class, so the layout
            // must declare them under those ids for these lookups to succeed.
            id = com.facebook.stetho.R.id.image;
            SimpleDraweeView image = (SimpleDraweeView) ViewFinder.find(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.start_guide;
            Guideline startGuide = (Guideline) ViewFinder.find(rootView, id);
            if (startGuide == null) {
                break missingId;
            }

            id = com.facebook.stetho.R.id.title;
            TextView title = (TextView) ViewFinder.find(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.top_guide;
            Guideline topGuide = (Guideline) ViewFinder.find(rootView, id);
            if (topGuide == null) {
                break missingId;
            }

            id = R.id.trial_extension_promotion_argument;
            TextView trialExtensionPromotionArgument = (TextView) ViewFinder.find(rootView, id);
            if (trialExtensionPromotionArgument == null) {
                break missingId;
            }

            // rootView is passed twice, once as the root and once as containerView, which is why
            // both fields hold the same view.
            return new IxteLixExtensionRejectedDialogBinding(rootView, bottomGuide, buyNowButton,
                contactUsButton, rootView, contentSection, deactivateTeamButton, description,
                endGuide, image, startGuide, title, topGuide, trialExtensionPromotionArgument);
        }
        // Reached only after a break, so id names the first required view, in lookup order, that
        // the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static IxteLixExtensionRejectedDialogBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Inflating with attachment disabled makes the call return the layout's own root, which is
        // what bind needs. Attaching by hand afterwards requires a non-null root when attachToRoot
        // is true.
        View view = inflater.inflate(R.layout.team_trial_extension_rejected_dialog, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static IxteLixExtensionRejectedDialogBinding inflate(
            LayoutInflater inflater) {
        // Passing a null parent with attachment off is valid because addView is skipped. The
        // returned root has no parent, and the caller must place it.
        return inflate(inflater, null, false);
    }
}
