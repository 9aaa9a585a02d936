/*
 * Binds the leave-a-review bottom-sheet layout, rooted in a ConstraintLayout, to typed fields for
 * its guidelines, button flow, texts, header bar and two buttons. Both inflate overloads end in
 * bind, which looks up nine ids in a fixed order, casts each to its declared type and constructs
 * the instance only when every lookup succeeds. If any lookup returns null, bind throws a
 * NullPointerException whose message carries the resource name of that id. The root is cast last,
 * after all children are found, and is reachable only through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class RateUsAskLeaveReviewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The two guidelines and the Flow are layout helpers, but bind treats them like any other
     * required view, so it fails if the layout lacks them.
     */
    @NonNull
    public final Guideline beginFeedbackGuideline;

    @NonNull
    public final Flow bottomButtonsFlow;

    @NonNull
    public final Guideline endFeedbackGuideline;

    /**
     * Declared as AppCompatTextView, so bind requires the close control in the layout to be that
     * type or a subclass, or the cast throws.
     */
    @NonNull
    public final AppCompatTextView feedbackCloseButton;

    @NonNull
    public final AppCompatTextView feedbackDescription;

    /**
     * Held as a plain View, so any widget type with this id passes the cast.
     */
    @NonNull
    public final View feedbackHeaderBar;

    @NonNull
    public final AppCompatTextView feedbackSurveyTitle;

    @NonNull
    public final MaterialButton leaveReviewButton;

    @NonNull
    public final MaterialButton noThanksButton;

    private RateUsAskLeaveReviewBinding(@NonNull ConstraintLayout rootView,
            @NonNull Guideline beginFeedbackGuideline,
            @NonNull Flow bottomButtonsFlow, @NonNull Guideline endFeedbackGuideline,
            @NonNull AppCompatTextView feedbackCloseButton,
            @NonNull AppCompatTextView feedbackDescription,
            @NonNull View feedbackHeaderBar, @NonNull AppCompatTextView feedbackSurveyTitle,
            @NonNull MaterialButton leaveReviewButton,
            @NonNull MaterialButton noThanksButton) {
        this.rootView = rootView;
        this.beginFeedbackGuideline = beginFeedbackGuideline;
        this.bottomButtonsFlow = bottomButtonsFlow;
        this.endFeedbackGuideline = endFeedbackGuideline;
        this.feedbackCloseButton = feedbackCloseButton;
        this.feedbackDescription = feedbackDescription;
        this.feedbackHeaderBar = feedbackHeaderBar;
        this.feedbackSurveyTitle = feedbackSurveyTitle;
        this.leaveReviewButton = leaveReviewButton;
        this.noThanksButton = noThanksButton;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent and no attaching, the root view's layout parameters are not generated from a
     * parent.
     */
    @NonNull
    public static RateUsAskLeaveReviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater gets attachToParent false so the parent only supplies layout parameters;
     * addView then attaches the root, which requires a non-null parent when attachToParent is
     * true.
     */
    @NonNull
    public static RateUsAskLeaveReviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.rate_us_ask_leave_review_bottom_sheet_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RateUsAskLeaveReviewBinding bind(@NonNull View rootView) {
        int id;
        View view;
        // id tracks the lookup in progress, so the message at the end names the first missing
        // view; for example no_thanks when the other eight are present.
        id = R.id.begin_feedback_guide_line;
        view = ViewFinder.find(rootView, id);
        if (view != null) {
            Guideline beginFeedbackGuideline = (Guideline) view;
            id = R.id.bottom_buttons_flow;
            view = ViewFinder.find(rootView, id);
            if (view != null) {
                Flow bottomButtonsFlow = (Flow) view;
                id = R.id.end_feedback_guide_line;
                view = ViewFinder.find(rootView, id);
                if (view != null) {
                    Guideline endFeedbackGuideline = (Guideline) view;
                    id = R.id.feedback_close_button;
                    view = ViewFinder.find(rootView, id);
                    if (view != null) {
                        AppCompatTextView feedbackCloseButton = (AppCompatTextView) view;
                        id = R.id.feedback_description;
                        view = ViewFinder.find(rootView, id);
                        if (view != null) {
                            AppCompatTextView feedbackDescription = (AppCompatTextView) view;
                            id = R.id.feedback_header_bar;
                            view = ViewFinder.find(rootView, id);
                            if (view != null) {
                                View feedbackHeaderBar = (View) view;
                                id = R.id.feedback_survey_title;
                                view = ViewFinder.find(rootView, id);
                                if (view != null) {
                                    AppCompatTextView feedbackSurveyTitle = (AppCompatTextView) view;
                                    // The ids leave_review and no_thanks differ from the field
                                    // names leaveReviewButton and noThanksButton; renaming either
                                    // side must keep this mapping.
                                    id = R.id.leave_review;
                                    view = ViewFinder.find(rootView, id);
                                    if (view != null) {
                                        MaterialButton leaveReviewButton = (MaterialButton) view;
                                        id = R.id.no_thanks;
                                        view = ViewFinder.find(rootView, id);
                                        if (view != null) {
                                            MaterialButton noThanksButton = (MaterialButton) view;
                                            // The root is cast to ConstraintLayout only here, so a
                                            // wrong root type is detected only when all nine
                                            // children exist.
                                            return new RateUsAskLeaveReviewBinding(
                                                    (ConstraintLayout) rootView, beginFeedbackGuideline,
                                                    bottomButtonsFlow, endFeedbackGuideline,
                                                    feedbackCloseButton, feedbackDescription, feedbackHeaderBar,
                                                    feedbackSurveyTitle, leaveReviewButton, noThanksButton);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup, with id still set to that lookup's value.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
