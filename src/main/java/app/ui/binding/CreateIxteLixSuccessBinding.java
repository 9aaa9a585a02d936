/*
 * Binds one screen layout to an object with typed references to its divider, a description grid
 * with three image-and-label pairs, title, subtitle, done button and section, a drawee view and
 * four guidelines. inflate creates the layout and hands it to bind. bind checks the children in a
 * fixed order, stops at the first required one that is absent and throws with that view's resource
 * name. The content section is the one lookup that is never checked. rootContainer and the private
 * rootView end up as the same object, since both come from casting the root given to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class CreateIxteLixSuccessBinding {
    /**
     * Same object as rootContainer; getRoot returns it.
     */
    private final ConstraintLayout rootView;

    /**
     * Held as plain View, so its lookup only checks that the view is present, never its class.
     */
    public final View bottomDivider;

    // Optional view: may be null when the inflated layout has no content section.
    public final ConstraintLayout contentSection;

    public final GridLayout createTeamDescriptionSection;

    /**
     * Not a child found by id but the root itself, exposed publicly under a second name.
     */
    public final ConstraintLayout rootContainer;

    public final MaterialButton doneButton;

    public final View doneSectionView;

    public final Guideline endMarginGuide;

    public final AppCompatImageView firstDescriptionImage;

    public final TextView firstDescriptionLabel;

    public final Guideline guide1;

    public final SimpleDraweeView inviteMemberStubView;

    public final AppCompatImageView secondDescriptionImage;

    public final TextView secondDescriptionLabel;

    public final Guideline startMarginGuide;

    public final AppCompatTextView subtitleText;

    public final AppCompatImageView thirdDescriptionImage;

    public final TextView thirdDescriptionLabel;

    public final AppCompatTextView titleText;

    public final Guideline topMarginGuide;

    /**
     * Reached only from bind, after every required lookup has passed; contentSection is the only
     * argument that can be null.
     */
    private CreateIxteLixSuccessBinding(ConstraintLayout rootView,
            View bottomDivider, ConstraintLayout contentSection,
            GridLayout createTeamDescriptionSection,
            ConstraintLayout rootContainer, MaterialButton doneButton,
            View doneSectionView, Guideline endMarginGuide,
            AppCompatImageView firstDescriptionImage,
            TextView firstDescriptionLabel, Guideline guide1,
            SimpleDraweeView inviteMemberStubView,
            AppCompatImageView secondDescriptionImage,
            TextView secondDescriptionLabel, Guideline startMarginGuide,
            AppCompatTextView subtitleText,
            AppCompatImageView thirdDescriptionImage,
            TextView thirdDescriptionLabel, AppCompatTextView titleText,
            Guideline topMarginGuide) {
        this.rootView = rootView;
        this.bottomDivider = bottomDivider;
        this.contentSection = contentSection;
        this.createTeamDescriptionSection = createTeamDescriptionSection;
        this.rootContainer = rootContainer;
        this.doneButton = doneButton;
        this.doneSectionView = doneSectionView;
        this.endMarginGuide = endMarginGuide;
        this.firstDescriptionImage = firstDescriptionImage;
        this.firstDescriptionLabel = firstDescriptionLabel;
        this.guide1 = guide1;
        this.inviteMemberStubView = inviteMemberStubView;
        this.secondDescriptionImage = secondDescriptionImage;
        this.secondDescriptionLabel = secondDescriptionLabel;
        this.startMarginGuide = startMarginGuide;
        this.subtitleText = subtitleText;
        this.thirdDescriptionImage = thirdDescriptionImage;
        this.thirdDescriptionLabel = thirdDescriptionLabel;
        this.titleText = titleText;
        this.topMarginGuide = topMarginGuide;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CreateIxteLixSuccessBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attachToRoot false gives the view layout params from
        // parent without attaching it yet.
        View root = inflater.inflate(R.layout.create_team_trial_success, parent, false);
        // The view is attached before bind runs, so if bind throws the view stays in parent. A
        // null parent with attachToParent true fails here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CreateIxteLixSuccessBinding bind(View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        // A break from this labeled block skips the return and falls to the throw after it,
        // carrying the id that failed.
        missingId: {
            id = R.id.bottom_divider;
            View bottomDivider = ViewFinder.findChildViewById(rootView, id);
            if (bottomDivider == null) {
                break missingId;
            }

            // This lookup neither sets id nor checks for null, so an absent content section
            // reaches the constructor as null instead of ending the bind.
            ConstraintLayout contentSection = (ConstraintLayout) ViewFinder.findChildViewById(rootView, R.id.content_section);

            id = R.id.create_team_description_section;
            GridLayout createTeamDescriptionSection = (GridLayout) ViewFinder.findChildViewById(rootView, id);
            if (createTeamDescriptionSection == null) {
                break missingId;
            }

            // No search is done here. This step can only fail through the cast, which the return
            // repeats on the same object.
            ConstraintLayout rootContainer = (ConstraintLayout) rootView;

            id = R.id.done_button;
            MaterialButton doneButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (doneButton == null) {
                break missingId;
            }

            id = R.id.done_section_view;
            View doneSectionView = ViewFinder.findChildViewById(rootView, id);
            if (doneSectionView == null) {
                break missingId;
            }

            id = R.id.end_margin_guide;
            Guideline endMarginGuide = (Guideline) ViewFinder.findChildViewById(rootView, id);
            if (endMarginGuide == null) {
                break missingId;
            }

            id = R.id.first_description_image;
            AppCompatImageView firstDescriptionImage = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (firstDescriptionImage == null) {
                break missingId;
            }

            id = R.id.first_description_label;
            TextView firstDescriptionLabel = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (firstDescriptionLabel == null) {
                break missingId;
            }

            // Each of the four Guidelines is required just like a visible view, so a layout
            // missing one fails the whole bind.
            id = R.id.guide1;
            Guideline guide1 = (Guideline) ViewFinder.findChildViewById(rootView, id);
            if (guide1 == null) {
                break missingId;
            }

            id = R.id.invite_member_stub_view;
            // A non-null view of another class under this id fails the cast with
            // ClassCastException before the null check is reached.
            SimpleDraweeView inviteMemberStubView = (SimpleDraweeView) ViewFinder.findChildViewById(rootView, id);
            if (inviteMemberStubView == null) {
                break missingId;
            }

            id = R.id.second_description_image;
            AppCompatImageView secondDescriptionImage = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (secondDescriptionImage == null) {
                break missingId;
            }

            id = R.id.second_description_label;
            TextView secondDescriptionLabel = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (secondDescriptionLabel == null) {
                break missingId;
            }

            id = R.id.start_margin_guide;
            Guideline startMarginGuide = (Guideline) ViewFinder.findChildViewById(rootView, id);
            if (startMarginGuide == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            AppCompatTextView subtitleText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.third_description_image;
            AppCompatImageView thirdDescriptionImage = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
            if (thirdDescriptionImage == null) {
                break missingId;
            }

            id = R.id.third_description_label;
            TextView thirdDescriptionLabel = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (thirdDescriptionLabel == null) {
                break missingId;
            }

            id = R.id.title_text;
            AppCompatTextView titleText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.top_margin_guide;
            Guideline topMarginGuide = (Guideline) ViewFinder.findChildViewById(rootView, id);
            if (topMarginGuide == null) {
                break missingId;
            }

            // Argument order must match the constructor's parameter list. Neighbours share types
            // (four Guidelines, three TextViews, three AppCompatImageViews), so a swap would still
            // compile and bind the wrong views.
            return new CreateIxteLixSuccessBinding((ConstraintLayout) rootView, bottomDivider,
                    contentSection, createTeamDescriptionSection, rootContainer, doneButton,
                    doneSectionView, endMarginGuide, firstDescriptionImage, firstDescriptionLabel,
                    guide1, inviteMemberStubView, secondDescriptionImage, secondDescriptionLabel,
                    startMarginGuide, subtitleText, thirdDescriptionImage, thirdDescriptionLabel,
                    titleText, topMarginGuide);
        }
        // For example, if done_button is absent, bottom_divider and the description section pass,
        // id holds R.id.done_button at the break, and the message ends with its full
        // package:type/entry name. getResourceName itself throws Resources.NotFoundException for
        // an id the resources do not know.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
