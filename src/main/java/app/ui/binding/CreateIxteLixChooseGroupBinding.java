/*
 * Holds typed references to the children of the create_team_trial_choose_group layout, so callers
 * reach each view without repeated lookups. Callers either call inflate, which builds the view
 * tree and passes its new root to bind, or call bind directly on a tree that is already inflated.
 * bind looks up each child by id in a fixed order. Before each required lookup it records the id,
 * so the NullPointerException it throws names the first required view that is missing. contentCard
 * and firstCardLayout are looked up without that check and may be null. The action bar child is
 * wrapped in its own ActionBarBinding rather than stored as a plain view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;

/**
 * A view binding for the choose group layout of the team trial creation.
 * <p>
 * Binds the views of the layout resource
 * res/layout/create_team_trial_choose_group.xml
 */
@SuppressWarnings("ALL")
public final class CreateIxteLixChooseGroupBinding {
    /**
     * Root of the bound tree, returned by getRoot. bind casts the view it is given to
     * ConstraintLayout, so the layout's root must be of that type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Nested binding that ActionBarBinding.bind builds from the child found under the action bar
     * id; that child's own views are reached through it.
     */
    @NonNull
    public final ActionBarBinding actionBar;

    @NonNull
    public final AppCompatTextView additionalClickableInfo;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final Guideline bottomGuide;

    @NonNull
    public final ConstraintLayout bottomLayout;

    @NonNull
    public final RelativeLayout checkLayoutFlipAnimation;

    @NonNull
    public final ImageView checkerImage;

    @NonNull
    public final LinearLayout clickableLayout;

    /**
     * Null when the bound tree has no child with the content_card id. bind does not fail in that
     * case, so callers must check for null before use.
     */
    @Nullable
    public final CardView contentCard;

    @NonNull
    public final MaterialButton continueButton;

    @NonNull
    public final Guideline endGuide;

    @NonNull
    public final AppCompatTextView existGroupSubtitleText;

    @NonNull
    public final LinearLayout existGroupsItem;

    /**
     * Null when no child carries the first_card_layout id; like contentCard, its absence never
     * makes bind throw.
     */
    @Nullable
    public final ConstraintLayout firstCardLayout;

    @NonNull
    public final AppCompatTextView footerText;

    @NonNull
    public final TextInputLayout groupNameInputLayout;

    @NonNull
    public final RelativeLayout gridProgressView;

    @NonNull
    public final MaterialEditText groupNameEditField;

    @NonNull
    public final AppCompatTextView groupNoteText;

    @NonNull
    public final AppCompatTextView headerText;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final Guideline startGuide;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView teamSubtitleText;

    @NonNull
    public final Guideline topGuide;

    /**
     * Private, so instances come only from bind, which has already checked every argument marked
     * non-null. It only stores references and performs no lookups.
     */
    private CreateIxteLixChooseGroupBinding(@NonNull ConstraintLayout rootView,
            @NonNull ActionBarBinding actionBar,
            @NonNull AppCompatTextView additionalClickableInfo, @NonNull View bottomDivider,
            @NonNull Guideline bottomGuide, @NonNull ConstraintLayout bottomLayout,
            @NonNull RelativeLayout checkLayoutFlipAnimation, @NonNull ImageView checkerImage,
            @NonNull LinearLayout clickableLayout, @Nullable CardView contentCard,
            @NonNull MaterialButton continueButton, @NonNull Guideline endGuide,
            @NonNull AppCompatTextView existGroupSubtitleText,
            @NonNull LinearLayout existGroupsItem,
            @Nullable ConstraintLayout firstCardLayout, @NonNull AppCompatTextView footerText,
            @NonNull TextInputLayout groupNameInputLayout,
            @NonNull RelativeLayout gridProgressView,
            @NonNull MaterialEditText groupNameEditField,
            @NonNull AppCompatTextView groupNoteText, @NonNull AppCompatTextView headerText,
            @NonNull ImageView iconImage, @NonNull NestedScrollView scrollView,
            @NonNull Guideline startGuide, @NonNull AppCompatTextView subtitleText,
            @NonNull AppCompatTextView teamSubtitleText, @NonNull Guideline topGuide) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.additionalClickableInfo = additionalClickableInfo;
        this.bottomDivider = bottomDivider;
        this.bottomGuide = bottomGuide;
        this.bottomLayout = bottomLayout;
        this.checkLayoutFlipAnimation = checkLayoutFlipAnimation;
        this.checkerImage = checkerImage;
        this.clickableLayout = clickableLayout;
        this.contentCard = contentCard;
        this.continueButton = continueButton;
        this.endGuide = endGuide;
        this.existGroupSubtitleText = existGroupSubtitleText;
        this.existGroupsItem = existGroupsItem;
        this.firstCardLayout = firstCardLayout;
        this.footerText = footerText;
        this.groupNameInputLayout = groupNameInputLayout;
        this.gridProgressView = gridProgressView;
        this.groupNameEditField = groupNameEditField;
        this.groupNoteText = groupNoteText;
        this.headerText = headerText;
        this.iconImage = iconImage;
        this.scrollView = scrollView;
        this.startGuide = startGuide;
        this.subtitleText = subtitleText;
        this.teamSubtitleText = teamSubtitleText;
        this.topGuide = topGuide;
    }

    /**
     * Returns the same view that was passed to bind, cast to ConstraintLayout. A caller adds this
     * view to a parent or window.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false even when attaching, because LayoutInflater.inflate returns
     * the parent rather than the new root when attachToRoot is true, and bind needs the new root.
     * Passing parent still lets the inflater create layout params that match the parent's type.
     * When attachToParent is true the root is added by hand, so parent must be non-null in that
     * case.
     */
    @NonNull
    public static CreateIxteLixChooseGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.create_team_trial_choose_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CreateIxteLixChooseGroupBinding bind(@NonNull View rootView) {
        // Holds the id of the view being looked up. When a required lookup returns null, the break
        // leaves the labeled block, and the throw after it reports this id.
        int id;
        missingId: {
            // The action bar id comes from com.facebook.stetho.R rather than the app's R. The
            // lookup uses only its integer value, which must match the id that the layout gives
            // the action bar.
            id = com.facebook.stetho.R.id.action_bar;
            View actionBar = ViewBindings.findChildViewById(rootView,
                    com.facebook.stetho.R.id.action_bar);
            // If the action bar is null, the whole if body is skipped. Control then falls out of
            // the labeled block to the throw, with id still holding the action bar id.
            if (actionBar != null) {
                ActionBarBinding bindingActionBar = ActionBarBinding.bind(actionBar);
                // From here the required lookups run in field order. If several views are missing,
                // only the first one in this order is reported.
                id = R.id.additional_clickable_info;
                AppCompatTextView additionalClickableInfo = ViewBindings.findChildViewById(rootView, id);
                if (additionalClickableInfo == null) {
                    break missingId;
                }

                id = R.id.bottom_divider;
                View bottomDivider = ViewBindings.findChildViewById(rootView, id);
                if (bottomDivider == null) {
                    break missingId;
                }

                id = R.id.bottom_guide;
                Guideline bottomGuide = ViewBindings.findChildViewById(rootView, id);
                if (bottomGuide == null) {
                    break missingId;
                }

                id = R.id.bottom_layout;
                ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
                if (bottomLayout == null) {
                    break missingId;
                }

                id = R.id.checkLayoutFlipAnimation;
                RelativeLayout checkLayoutFlipAnimation = ViewBindings.findChildViewById(rootView, id);
                if (checkLayoutFlipAnimation == null) {
                    break missingId;
                }

                id = R.id.checker_image;
                ImageView checkerImage = ViewBindings.findChildViewById(rootView, id);
                if (checkerImage == null) {
                    break missingId;
                }

                id = R.id.clickable_layout;
                LinearLayout clickableLayout = ViewBindings.findChildViewById(rootView, id);
                if (clickableLayout == null) {
                    break missingId;
                }

                // Optional view, may be absent in some layout variants
                CardView contentCard = ViewBindings.findChildViewById(rootView, R.id.content_card);

                // The content_card lookup does not assign id, so a missing optional view is never
                // the one named in the error. From here on, id again tracks the required view
                // being looked up.
                id = R.id.continue_button;
                MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
                if (continueButton == null) {
                    break missingId;
                }

                id = R.id.end_guide;
                Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
                if (endGuide == null) {
                    break missingId;
                }

                id = R.id.exist_group_subtitle_text;
                AppCompatTextView existGroupSubtitleText = ViewBindings.findChildViewById(rootView, id);
                if (existGroupSubtitleText == null) {
                    break missingId;
                }

                id = R.id.exist_groups_item;
                LinearLayout existGroupsItem = ViewBindings.findChildViewById(rootView, id);
                if (existGroupsItem == null) {
                    break missingId;
                }

                // Optional view, may be absent in some layout variants
                ConstraintLayout firstCardLayout = ViewBindings.findChildViewById(rootView,
                        R.id.first_card_layout);

                // The first_card_layout lookup is likewise left out of id, so id still holds
                // exist_groups_item until it is reassigned here.
                id = R.id.footer_text;
                AppCompatTextView footerText = ViewBindings.findChildViewById(rootView, id);
                if (footerText == null) {
                    break missingId;
                }

                id = R.id.ggroup_name_input_layout;
                TextInputLayout groupNameInputLayout = ViewBindings.findChildViewById(rootView, id);
                if (groupNameInputLayout == null) {
                    break missingId;
                }

                id = R.id.gridProgressView;
                RelativeLayout gridProgressView = ViewBindings.findChildViewById(rootView, id);
                if (gridProgressView == null) {
                    break missingId;
                }

                id = R.id.group_name_edit_field;
                MaterialEditText groupNameEditField = ViewBindings.findChildViewById(rootView, id);
                if (groupNameEditField == null) {
                    break missingId;
                }

                id = R.id.group_note_text;
                AppCompatTextView groupNoteText = ViewBindings.findChildViewById(rootView, id);
                if (groupNoteText == null) {
                    break missingId;
                }

                id = R.id.header_text;
                AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
                if (headerText == null) {
                    break missingId;
                }

                id = R.id.icon_image;
                ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
                if (iconImage == null) {
                    break missingId;
                }

                id = R.id.scroll_view;
                NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
                if (scrollView == null) {
                    break missingId;
                }

                id = R.id.start_guide;
                Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
                if (startGuide == null) {
                    break missingId;
                }

                id = R.id.subtitle_text;
                AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                if (subtitleText == null) {
                    break missingId;
                }

                id = R.id.team_subtitle_text;
                AppCompatTextView teamSubtitleText = ViewBindings.findChildViewById(rootView, id);
                if (teamSubtitleText == null) {
                    break missingId;
                }

                id = R.id.top_guide;
                Guideline topGuide = ViewBindings.findChildViewById(rootView, id);
                if (topGuide == null) {
                    break missingId;
                }

                // Reached only after every required lookup has succeeded. The cast assumes the
                // layout root is a ConstraintLayout and throws ClassCastException otherwise.
                return new CreateIxteLixChooseGroupBinding((ConstraintLayout) rootView,
                        bindingActionBar,
                        additionalClickableInfo,
                        bottomDivider,
                        bottomGuide,
                        bottomLayout,
                        checkLayoutFlipAnimation,
                        checkerImage,
                        clickableLayout,
                        contentCard,
                        continueButton,
                        endGuide,
                        existGroupSubtitleText,
                        existGroupsItem,
                        firstCardLayout,
                        footerText,
                        groupNameInputLayout,
                        gridProgressView,
                        groupNameEditField,
                        groupNoteText,
                        headerText,
                        iconImage,
                        scrollView,
                        startGuide,
                        subtitleText,
                        teamSubtitleText,
                        topGuide);
            }
        }
        // getResourceName turns the integer id into its full package:type/entry name. For example,
        // if the continue button is absent, the message ends with the full resource name for
        // continue_button rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
