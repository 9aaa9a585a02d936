/*
 * Holds typed references to the views of the rate_us_thanks_for_feedback_bottom_sheet layout: two
 * guidelines, a done button, a close text, a description, a header bar and a survey title. Either
 * inflate overload builds the view tree and passes its root to bind. bind resolves the seven
 * children by id in order and returns a binding only when all of them are found; otherwise it
 * throws with the first missing id.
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

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class RateUsFeedbackBinding {
    /**
     * Root view exposed by getRoot. bind fails with ClassCastException if the layout's root is not
     * a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Guideline beginFeedbackGuideLine;

    @NonNull
    public final MaterialButton doneButton;

    @NonNull
    public final Guideline endFeedbackGuideLine;

    @NonNull
    public final AppCompatTextView feedbackCloseButton;

    @NonNull
    public final AppCompatTextView feedbackDescription;

    /**
     * Declared as a plain View, so bind looks it up without a cast and accepts any widget type
     * with this id.
     */
    @NonNull
    public final View feedbackHeaderBar;

    @NonNull
    public final AppCompatTextView feedbackSurveyTitle;

    private RateUsFeedbackBinding(@NonNull ConstraintLayout rootView,
            @NonNull Guideline beginFeedbackGuideLine, @NonNull MaterialButton doneButton,
            @NonNull Guideline endFeedbackGuideLine,
            @NonNull AppCompatTextView feedbackCloseButton,
            @NonNull AppCompatTextView feedbackDescription, @NonNull View feedbackHeaderBar,
            @NonNull AppCompatTextView feedbackSurveyTitle) {
        this.rootView = rootView;
        this.beginFeedbackGuideLine = beginFeedbackGuideLine;
        this.doneButton = doneButton;
        this.endFeedbackGuideLine = endFeedbackGuideLine;
        this.feedbackCloseButton = feedbackCloseButton;
        this.feedbackDescription = feedbackDescription;
        this.feedbackHeaderBar = feedbackHeaderBar;
        this.feedbackSurveyTitle = feedbackSurveyTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RateUsFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching. With a null parent the inflater has
        // nothing to build layout params from, so the layout_ attributes on the root are not
        // applied at this point.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RateUsFeedbackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always left to the code below so that bind receives the inflated root
        // rather than the parent. If attachToParent is true and parent is null, addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.rate_us_thanks_for_feedback_bottom_sheet, parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RateUsFeedbackBinding bind(@NonNull View rootView) {
        // Holds the id of the view currently being looked up. After a failed check it names the
        // first missing view for the error message.
        int id;
        missingId:
        {
            id = R.id.begin_feedback_guide_line;
            Guideline beginFeedbackGuideLine = (Guideline) ViewFinder.findChildViewById(rootView, R.id.begin_feedback_guide_line);
            if (beginFeedbackGuideLine != null) {
                id = R.id.done;
                MaterialButton doneButton = (MaterialButton) ViewFinder.findChildViewById(rootView, R.id.done);
                if (doneButton != null) {
                    id = R.id.end_feedback_guide_line;
                    Guideline endFeedbackGuideLine = (Guideline) ViewFinder.findChildViewById(rootView, R.id.end_feedback_guide_line);
                    if (endFeedbackGuideLine != null) {
                        id = R.id.feedback_close_button;
                        AppCompatTextView feedbackCloseButton = (AppCompatTextView) ViewFinder.findChildViewById(rootView, R.id.feedback_close_button);
                        if (feedbackCloseButton != null) {
                            id = R.id.feedback_description;
                            AppCompatTextView feedbackDescription = (AppCompatTextView) ViewFinder.findChildViewById(rootView, R.id.feedback_description);
                            if (feedbackDescription != null) {
                                id = R.id.feedback_header_bar;
                                View feedbackHeaderBar = ViewFinder.findChildViewById(rootView, R.id.feedback_header_bar);
                                if (feedbackHeaderBar != null) {
                                    id = R.id.feedback_survey_title;
                                    AppCompatTextView feedbackSurveyTitle = (AppCompatTextView) ViewFinder.findChildViewById(rootView, R.id.feedback_survey_title);
                                    if (feedbackSurveyTitle != null) {
                                        // Reached only after all seven lookups succeeded, so every
                                        // field of the new binding is non-null.
                                        return new RateUsFeedbackBinding((ConstraintLayout) rootView,
                                                beginFeedbackGuideLine,
                                                doneButton,
                                                endFeedbackGuideLine,
                                                feedbackCloseButton,
                                                feedbackDescription,
                                                feedbackHeaderBar,
                                                feedbackSurveyTitle);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if the done button is missing, the first guideline check passes and id is set
        // to R.id.done. The message then ends with the resource name for id/done, and the later
        // lookups never run.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
