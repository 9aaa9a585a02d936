/*
 * Gives typed access to the five views of the close-snippet-run dialog layout: three text buttons
 * and two dividers. Callers either inflate the layout and bind it in one step through inflate, or
 * bind an existing view; both paths end in bind. bind finds each child by id in a fixed order and
 * builds the binding only when all are present. The root is exposed through getRoot and must be a
 * ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.ViewFinder;
import com.server.auditor.ssh.client.R;

public final class CloseSnippetRunDialogBinding {
    private final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatTextView cancelButton;

    @NonNull
    public final AppCompatTextView closeAllButton;

    @NonNull
    public final View firstDivider;

    @NonNull
    public final AppCompatTextView keepRunningAndExitButton;

    @NonNull
    public final View secondDivider;

    private CloseSnippetRunDialogBinding(ConstraintLayout rootLayout,
            AppCompatTextView cancelButton, AppCompatTextView closeAllButton, View firstDivider,
            AppCompatTextView keepRunningAndExitButton, View secondDivider) {
        this.rootLayout = rootLayout;
        this.cancelButton = cancelButton;
        this.closeAllButton = closeAllButton;
        this.firstDivider = firstDivider;
        this.keepRunningAndExitButton = keepRunningAndExitButton;
        this.secondDivider = secondDivider;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static CloseSnippetRunDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets the inflater take layout params from
        // parent. Attaching is done by hand afterwards, so attachToParent true with a null parent
        // fails with a NullPointerException at addView.
        View root = inflater.inflate(R.layout.close_snippet_run_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CloseSnippetRunDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container and stays
        // detached until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CloseSnippetRunDialogBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order, and the first missing view breaks out with id set to it, so
        // later views are never searched. For example, if close_all_button is absent, id holds
        // R.id.close_all_button and the message ends in that id's full resource name.
        missingId: {
            id = R.id.cancel_button;
            AppCompatTextView cancelButton = ViewFinder.findChildView(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.close_all_button;
            AppCompatTextView closeAllButton = ViewFinder.findChildView(rootView, id);
            if (closeAllButton == null) {
                break missingId;
            }

            id = R.id.first_divider;
            View firstDivider = ViewFinder.findChildView(rootView, id);
            if (firstDivider == null) {
                break missingId;
            }

            id = R.id.keep_running_and_exit_button;
            AppCompatTextView keepRunningAndExitButton = ViewFinder.findChildView(rootView, id);
            if (keepRunningAndExitButton == null) {
                break missingId;
            }

            id = R.id.second_divider;
            View secondDivider = ViewFinder.findChildView(rootView, id);
            if (secondDivider == null) {
                break missingId;
            }

            return new CloseSnippetRunDialogBinding((ConstraintLayout) rootView, cancelButton,
                    closeAllButton, firstDivider, keepRunningAndExitButton, secondDivider);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
