/*
 * Wraps an already inflated snippet item view, giving typed access to its button, icon, header and
 * footer texts, two error texts, guidelines and inner item layout. Only bind is offered, so the
 * caller supplies the root. bind checks ten required children in a fixed order. It returns the
 * binding or throws a NullPointerException naming the first id not found. The root must be a
 * ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.textview.RoundedBgTextView;

import app.ui.binding.ViewFinder;

public final class SnippetItemBinding {

    /**
     * The root passed to bind, cast to ConstraintLayout; getRoot returns this object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton continueButton;

    @NonNull
    public final Guideline endGuide;

    /**
     * Header and footer are RoundedBgTextView, so bind casts to that type and fails with
     * ClassCastException on a plain text view with the same id.
     */
    @NonNull
    public final RoundedBgTextView footerText;

    @NonNull
    public final RoundedBgTextView headerText;

    @NonNull
    public final AppCompatImageView snippetIcon;

    /**
     * Looked up by its own id like the other views and stored apart from rootView.
     */
    @NonNull
    public final ConstraintLayout snippetItemView;

    /**
     * Both error text fields are required, so bind fails if either is absent, whatever they
     * display.
     */
    @NonNull
    public final AppCompatTextView snippetVariableErrorDescription;

    @NonNull
    public final AppCompatTextView snippetVariableErrorMessage;

    @NonNull
    public final Guideline startGuide;

    @NonNull
    public final Guideline topGuide;

    /**
     * Private constructor; bind calls it only after all ten lookups have returned non-null.
     */
    private SnippetItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton continueButton, @NonNull Guideline endGuide,
            @NonNull RoundedBgTextView footerText, @NonNull RoundedBgTextView headerText,
            @NonNull AppCompatImageView snippetIcon, @NonNull ConstraintLayout snippetItemView,
            @NonNull AppCompatTextView snippetVariableErrorDescription,
            @NonNull AppCompatTextView snippetVariableErrorMessage, @NonNull Guideline startGuide,
            @NonNull Guideline topGuide) {
        this.rootView = rootView;
        this.continueButton = continueButton;
        this.endGuide = endGuide;
        this.footerText = footerText;
        this.headerText = headerText;
        this.snippetIcon = snippetIcon;
        this.snippetItemView = snippetItemView;
        this.snippetVariableErrorDescription = snippetVariableErrorDescription;
        this.snippetVariableErrorMessage = snippetVariableErrorMessage;
        this.startGuide = startGuide;
        this.topGuide = topGuide;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Takes an existing view rather than inflating one. The root must be a ConstraintLayout, or
     * the final cast throws ClassCastException.
     */
    @NonNull
    public static SnippetItemBinding bind(@NonNull View rootView) {
        // Id of the last looked-up view, named in the error if that view is missing
        int id;
        // Labeled block used as an early exit. id is set before each lookup, a null result skips
        // every deeper check, and control reaches the error below with id naming that view. For
        // example, if header_text is missing, continue_button, end_guide and footer_text pass, id
        // becomes header_text, and the message names it.
        missingId: {
            id = R.id.continue_button;
            // The cast assumes the declared type; a different view type under this id throws
            // ClassCastException rather than the missing-view error.
            MaterialButton continueButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (continueButton != null) {
                id = R.id.end_guide;
                Guideline endGuide = (Guideline) ViewFinder.findChildViewById(rootView, id);
                if (endGuide != null) {
                    id = R.id.footer_text;
                    RoundedBgTextView footerText = (RoundedBgTextView) ViewFinder.findChildViewById(rootView, id);
                    if (footerText != null) {
                        id = R.id.header_text;
                        RoundedBgTextView headerText = (RoundedBgTextView) ViewFinder.findChildViewById(rootView, id);
                        if (headerText != null) {
                            id = R.id.snippet_icon;
                            AppCompatImageView snippetIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                            if (snippetIcon != null) {
                                id = R.id.snippet_item_view;
                                ConstraintLayout snippetItemView = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                if (snippetItemView != null) {
                                    id = R.id.snippet_variable_error_description;
                                    AppCompatTextView snippetVariableErrorDescription = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                    if (snippetVariableErrorDescription != null) {
                                        id = R.id.snippet_variable_error_message;
                                        AppCompatTextView snippetVariableErrorMessage = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                        if (snippetVariableErrorMessage != null) {
                                            id = R.id.start_guide;
                                            Guideline startGuide = (Guideline) ViewFinder.findChildViewById(rootView, id);
                                            if (startGuide != null) {
                                                id = R.id.top_guide;
                                                Guideline topGuide = (Guideline) ViewFinder.findChildViewById(rootView, id);
                                                if (topGuide != null) {
                                                    // Reached only when all ten views were found, in
                                                    // which case the error lines below never run.
                                                    return new SnippetItemBinding((ConstraintLayout) rootView, continueButton,
                                                            endGuide, footerText, headerText,
                                                            snippetIcon, snippetItemView,
                                                            snippetVariableErrorDescription,
                                                            snippetVariableErrorMessage, startGuide,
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
        // Converts the numeric id into its package:type/entry resource name, so the exception text
        // identifies the absent view.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
