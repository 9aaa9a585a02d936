/*
 * Holds typed references to a request message text, a save-and-continue button and three
 * guidelines inside a ConstraintLayout root. Only bind creates instances. It takes a view that is
 * already inflated, resolves the five children by id in a fixed order and returns a binding, or
 * throws an error naming the first id it could not find.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class RequestMessageBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Guideline endGuide;

    @NonNull
    public final AppCompatTextView requestMessageView;

    @NonNull
    public final MaterialButton saveAndContinueButton;

    @NonNull
    public final Guideline startGuide;

    @NonNull
    public final Guideline topGuide;

    private RequestMessageBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline endGuide,
            @NonNull AppCompatTextView requestMessageView,
            @NonNull MaterialButton saveAndContinueButton, @NonNull Guideline startGuide,
            @NonNull Guideline topGuide) {
        this.rootView = rootView;
        this.endGuide = endGuide;
        this.requestMessageView = requestMessageView;
        this.saveAndContinueButton = saveAndContinueButton;
        this.startGuide = startGuide;
        this.topGuide = topGuide;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RequestMessageBinding bind(@NonNull View rootView) {
        // Set before every lookup so that, if a check fails, it still holds the id of the view
        // that was not found.
        int id;
        missingId:
        {
            id = R.id.end_guide;
            // If the view found has a class other than the one cast to, this fails with
            // ClassCastException rather than the missing-view error.
            Guideline endGuide = (Guideline) ViewFinder.findChildViewById(rootView, R.id.end_guide);
            if (endGuide != null) {
                id = R.id.request_message_view;
                AppCompatTextView requestMessageView = (AppCompatTextView) ViewFinder.findChildViewById(rootView, R.id.request_message_view);
                if (requestMessageView != null) {
                    id = R.id.save_and_continue_button;
                    MaterialButton saveAndContinueButton = (MaterialButton) ViewFinder.findChildViewById(rootView, R.id.save_and_continue_button);
                    if (saveAndContinueButton != null) {
                        id = R.id.start_guide;
                        Guideline startGuide = (Guideline) ViewFinder.findChildViewById(rootView, R.id.start_guide);
                        if (startGuide != null) {
                            id = R.id.top_guide;
                            Guideline topGuide = (Guideline) ViewFinder.findChildViewById(rootView, R.id.top_guide);
                            if (topGuide != null) {
                                // Runs only after all five views were found. The root must itself
                                // be a ConstraintLayout, or the cast throws.
                                return new RequestMessageBinding((ConstraintLayout) rootView,
                                        endGuide,
                                        requestMessageView,
                                        saveAndContinueButton,
                                        startGuide,
                                        topGuide);
                            }
                        }
                    }
                }
            }
        }
        // Example: with end_guide and request_message_view present but save_and_continue_button
        // absent, id holds the button's id. The message then ends with its resource name in the
        // form package:id/save_and_continue_button.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
