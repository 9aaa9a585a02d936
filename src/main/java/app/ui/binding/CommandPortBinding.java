/*
 * Holds typed references to the views of a form with two text inputs, their layouts, two buttons,
 * a description label, a flow helper and three guidelines, all under a ConstraintLayout root. An
 * instance can come only from the static bind, which looks each view up by id through
 * ViewFinder.find and passes the results to the private constructor. There is no inflate method
 * here, so the caller must already have inflated the layout and must pass its root to bind. Every
 * field is final and set once, so one binding describes one view tree for its whole life.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.ui.binding.ViewFinder;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Final, with a private constructor, so bind is the only way to build an instance and no caller
 * can assemble a binding from arbitrary views.
 */
public final class CommandPortBinding {

    /**
     * Private and reachable only through getRoot. It is the view passed to bind, cast to
     * ConstraintLayout, and it is not looked up by id like the other fields.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Flow buttonsFlow;

    @NonNull
    public final TextInputEditText commandInputField;

    @NonNull
    public final TextInputLayout commandInputLayout;

    @NonNull
    public final MaterialButton continueButton;

    @NonNull
    public final Guideline endGuide;

    @NonNull
    public final TextInputEditText portInputField;

    @NonNull
    public final TextInputLayout portInputLayout;

    @NonNull
    public final AppCompatTextView portNumberDescription;

    @NonNull
    public final MaterialButton saveAndContinueButton;

    @NonNull
    public final Guideline startGuide;

    @NonNull
    public final Guideline topGuide;

    /**
     * Stores the references without checking them. The NonNull contract holds because bind calls
     * this only after every one of the eleven lookups has returned a non-null view.
     */
    private CommandPortBinding(@NonNull ConstraintLayout rootView, @NonNull Flow buttonsFlow,
                               @NonNull TextInputEditText commandInputField,
                               @NonNull TextInputLayout commandInputLayout,
                               @NonNull MaterialButton continueButton, @NonNull Guideline endGuide,
                               @NonNull TextInputEditText portInputField,
                               @NonNull TextInputLayout portInputLayout,
                               @NonNull AppCompatTextView portNumberDescription,
                               @NonNull MaterialButton saveAndContinueButton,
                               @NonNull Guideline startGuide, @NonNull Guideline topGuide) {
        this.rootView = rootView;
        this.buttonsFlow = buttonsFlow;
        this.commandInputField = commandInputField;
        this.commandInputLayout = commandInputLayout;
        this.continueButton = continueButton;
        this.endGuide = endGuide;
        this.portInputField = portInputField;
        this.portInputLayout = portInputLayout;
        this.portNumberDescription = portNumberDescription;
        this.saveAndContinueButton = saveAndContinueButton;
        this.startGuide = startGuide;
        this.topGuide = topGuide;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommandPortBinding bind(@NonNull View rootView) {
        // Records the id of the lookup in progress. Each step overwrites it just before its own
        // lookup, so when a check fails and control drops out of the nested ifs, the value names
        // the first absent view. For example, if buttons_flow is found but command_input_field is
        // not, missingId is left at R.id.command_input_field and the nine later ids are never
        // searched.
        @IdRes int missingId;
        missingId = R.id.buttons_flow;
        // The cast runs before the null check. A null result passes the cast, but a view that has
        // this id and is not a Flow throws ClassCastException here instead of producing the
        // missing-view error.
        Flow buttonsFlow = (Flow) ViewFinder.find(rootView, R.id.buttons_flow);
        if (buttonsFlow != null) {
            missingId = R.id.command_input_field;
            TextInputEditText commandInputField =
                    (TextInputEditText) ViewFinder.find(rootView, R.id.command_input_field);
            if (commandInputField != null) {
                missingId = R.id.command_input_layout;
                TextInputLayout commandInputLayout =
                        (TextInputLayout) ViewFinder.find(rootView, R.id.command_input_layout);
                if (commandInputLayout != null) {
                    missingId = R.id.continue_button;
                    MaterialButton continueButton =
                            (MaterialButton) ViewFinder.find(rootView, R.id.continue_button);
                    if (continueButton != null) {
                        missingId = R.id.end_guide;
                        Guideline endGuide =
                                (Guideline) ViewFinder.find(rootView, R.id.end_guide);
                        if (endGuide != null) {
                            missingId = R.id.port_input_field;
                            TextInputEditText portInputField =
                                    (TextInputEditText) ViewFinder.find(rootView, R.id.port_input_field);
                            if (portInputField != null) {
                                missingId = R.id.port_input_layout;
                                TextInputLayout portInputLayout =
                                        (TextInputLayout) ViewFinder.find(rootView, R.id.port_input_layout);
                                if (portInputLayout != null) {
                                    missingId = R.id.port_number_description;
                                    AppCompatTextView portNumberDescription =
                                            (AppCompatTextView) ViewFinder.find(rootView, R.id.port_number_description);
                                    if (portNumberDescription != null) {
                                        missingId = R.id.save_and_continue_button;
                                        MaterialButton saveAndContinueButton =
                                                (MaterialButton) ViewFinder.find(rootView, R.id.save_and_continue_button);
                                        if (saveAndContinueButton != null) {
                                            missingId = R.id.start_guide;
                                            Guideline startGuide =
                                                    (Guideline) ViewFinder.find(rootView, R.id.start_guide);
                                            if (startGuide != null) {
                                                missingId = R.id.top_guide;
                                                Guideline topGuide =
                                                        (Guideline) ViewFinder.find(rootView, R.id.top_guide);
                                                if (topGuide != null) {
                                                    // The root is cast only after all eleven lookups
                                                    // succeed. A root that is not a ConstraintLayout
                                                    // therefore fails at this point with
                                                    // ClassCastException, even when every child exists.
                                                    return new CommandPortBinding(
                                                            (ConstraintLayout) rootView,
                                                            buttonsFlow,
                                                            commandInputField,
                                                            commandInputLayout,
                                                            continueButton,
                                                            endGuide,
                                                            portInputField,
                                                            portInputLayout,
                                                            portNumberDescription,
                                                            saveAndContinueButton,
                                                            startGuide,
                                                            topGuide);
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
        // Reached only when some lookup returned null. getResourceName turns the int id into its
        // full package:type/entry resource name, so the message shows the id's name rather than a
        // number.
        String missingResourceName = rootView.getResources().getResourceName(missingId);
        // Throws instead of returning null, so callers never receive a partly bound object. Only
        // the first missing id is reported, even when several are absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
