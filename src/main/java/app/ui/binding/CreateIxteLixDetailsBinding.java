/*
 * Holds typed references to the views of a details form screen. It covers an included action bar,
 * a scroll view with a name input, and a bottom area with a continue button, all under a
 * ConstraintLayout root. inflate inflates the layout and passes the result to bind. bind binds the
 * action bar include through its own binding class and looks up the other children by id, then
 * either constructs the binding or throws naming the first required id it could not find. Two
 * children may be absent and are stored as null; every other field is non-null once construction
 * succeeds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

/**
 * A view binding for a layout file {@link R.layout#create_team_trial_company_details}.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class CreateIxteLixDetailsBinding {
    // Same object as contentLayout, because bind passes the cast root view for both.
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ActionBarBinding actionBar;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final Guideline bottomGuide;

    @NonNull
    public final ConstraintLayout bottomLayout;

    // Null when the inflated layout has no view with the content card id.
    @Nullable
    public final CardView contentCard;

    @NonNull
    public final MaterialButton continueButton;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final Guideline endGuide;

    // Null when the layout has no view with the first card layout id, so callers must check it
    // before use.
    @Nullable
    public final ConstraintLayout firstCardLayout;

    @NonNull
    public final TextInputEditText personNameEditField;

    @NonNull
    public final TextInputLayout personNameInputLayout;

    @NonNull
    public final AppCompatTextView personSubtitleText;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final Guideline startGuide;

    @NonNull
    public final Guideline topGuide;

    private CreateIxteLixDetailsBinding(
            @NonNull final ConstraintLayout root,
            @NonNull final ActionBarBinding actionBar,
            @NonNull final View bottomDivider,
            @NonNull final Guideline bottomGuide,
            @NonNull final ConstraintLayout bottomLayout,
            @Nullable final CardView contentCard,
            @NonNull final MaterialButton continueButton,
            @NonNull final ConstraintLayout contentLayout,
            @NonNull final Guideline endGuide,
            @Nullable final ConstraintLayout firstCardLayout,
            @NonNull final TextInputEditText personNameEditField,
            @NonNull final TextInputLayout personNameInputLayout,
            @NonNull final AppCompatTextView personSubtitleText,
            @NonNull final NestedScrollView scrollView,
            @NonNull final Guideline startGuide,
            @NonNull final Guideline topGuide) {
        this.root = root;
        this.actionBar = actionBar;
        this.bottomDivider = bottomDivider;
        this.bottomGuide = bottomGuide;
        this.bottomLayout = bottomLayout;
        this.contentCard = contentCard;
        this.continueButton = continueButton;
        this.contentLayout = contentLayout;
        this.endGuide = endGuide;
        this.firstCardLayout = firstCardLayout;
        this.personNameEditField = personNameEditField;
        this.personNameInputLayout = personNameInputLayout;
        this.personSubtitleText = personSubtitleText;
        this.scrollView = scrollView;
        this.startGuide = startGuide;
        this.topGuide = topGuide;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    // Runs the required lookups in a fixed order and breaks out at the first null, with id set to
    // that view's id. The two optional lookups never assign id, so a missing optional view is
    // never reported. For example, with the continue button missing, id becomes
    // R.id.continue_button, the break skips every later step, and the exception names that id.
    @NonNull
    public static CreateIxteLixDetailsBinding bind(@NonNull final View rootView) {
        // Each lookup stores its id first so that a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.action_bar;
            final View actionBarInclude = ViewFinder.findChild(rootView, R.id.action_bar);
            if (actionBarInclude == null) {
                break missingId;
            }
            final ActionBarBinding actionBar = ActionBarBinding.bind(actionBarInclude);

            id = R.id.bottom_divider;
            // Taken as a plain View, so no cast can fail for this id.
            final View bottomDivider = ViewFinder.findChild(rootView, R.id.bottom_divider);
            if (bottomDivider == null) {
                break missingId;
            }

            id = R.id.bottom_guide;
            final Guideline bottomGuide = (Guideline) ViewFinder.findChild(rootView, R.id.bottom_guide);
            if (bottomGuide == null) {
                break missingId;
            }

            id = R.id.bottom_layout;
            final ConstraintLayout bottomLayout = (ConstraintLayout) ViewFinder.findChild(rootView, R.id.bottom_layout);
            if (bottomLayout == null) {
                break missingId;
            }

            // The content card is optional in this layout.
            final CardView contentCard = (CardView) ViewFinder.findChild(rootView, R.id.content_card);

            id = R.id.continue_button;
            final MaterialButton continueButton = (MaterialButton) ViewFinder.findChild(rootView, R.id.continue_button);
            if (continueButton == null) {
                break missingId;
            }

            // The root itself serves as the content layout. This cast runs partway through the
            // sequence, so a root that is not a ConstraintLayout throws ClassCastException before
            // the lookups after it run.
            final ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = R.id.end_guide;
            final Guideline endGuide = (Guideline) ViewFinder.findChild(rootView, R.id.end_guide);
            if (endGuide == null) {
                break missingId;
            }

            // The first card layout is optional in this layout.
            final ConstraintLayout firstCardLayout = (ConstraintLayout) ViewFinder.findChild(rootView, R.id.first_card_layout);

            id = R.id.person_name_edit_field;
            final TextInputEditText personNameEditField = (TextInputEditText) ViewFinder.findChild(rootView, R.id.person_name_edit_field);
            if (personNameEditField == null) {
                break missingId;
            }

            id = R.id.person_name_input_layout;
            final TextInputLayout personNameInputLayout = (TextInputLayout) ViewFinder.findChild(rootView, R.id.person_name_input_layout);
            if (personNameInputLayout == null) {
                break missingId;
            }

            id = R.id.person_subtitle_text;
            final AppCompatTextView personSubtitleText = (AppCompatTextView) ViewFinder.findChild(rootView, R.id.person_subtitle_text);
            if (personSubtitleText == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            final NestedScrollView scrollView = (NestedScrollView) ViewFinder.findChild(rootView, R.id.scroll_view);
            if (scrollView == null) {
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

            // contentLayout is passed twice, as root and as the contentLayout field, so getRoot
            // and contentLayout return the same view.
            return new CreateIxteLixDetailsBinding(contentLayout, actionBar, bottomDivider, bottomGuide, bottomLayout, contentCard, continueButton, contentLayout, endGuide, firstCardLayout, personNameEditField, personNameInputLayout, personSubtitleText, scrollView, startGuide, topGuide);
        }
        // Reached only through a break from one of the required checks above.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The layout is inflated without attaching, so the parent only shapes the root's layout
    // params; the root is then added to the parent only when asked. Passing attachToParent true
    // with a null parent fails at addView.
    @NonNull
    public static CreateIxteLixDetailsBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent,
            final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.create_team_trial_company_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
