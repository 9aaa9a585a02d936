/*
 * Binds the three required views of create_team_trial_error and wraps the included action bar in
 * its own ActionBarBinding. inflate creates the layout and passes it to bind. bind checks the
 * views in a fixed order and throws, naming the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

/** Binds create_team_trial_error: its action bar, the error's description and the retry button. */
public final class CreateIxteLixErrorBinding {
    private final ConstraintLayout rootView;

    public final ActionBarBinding toolbarLayout;

    public final AppCompatTextView errorDescription;

    public final MaterialButton retryButton;

    private CreateIxteLixErrorBinding(ConstraintLayout rootView, ActionBarBinding toolbarLayout,
            AppCompatTextView errorDescription, MaterialButton retryButton) {
        this.rootView = rootView;
        this.toolbarLayout = toolbarLayout;
        this.errorDescription = errorDescription;
        this.retryButton = retryButton;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CreateIxteLixErrorBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so that bind receives the new root rather than the parent; attaching
        // happens below when requested.
        View root = inflater.inflate(R.layout.create_team_trial_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CreateIxteLixErrorBinding bind(View rootView) {
        // id is reassigned before each lookup, so when an if fails the throw below names exactly
        // the view that came back null; a missing retry_button leaves id at R.id.retry_button.
        int id = R.id.toolbar_layout;
        View toolbarLayout = ViewFinder.findView(rootView, id);
        if (toolbarLayout != null) {
            id = R.id.error_description;
            AppCompatTextView errorDescription = ViewFinder.findView(rootView, id);
            if (errorDescription != null) {
                id = R.id.retry_button;
                MaterialButton retryButton = ViewFinder.findView(rootView, id);
                if (retryButton != null) {
                    // The root is cast to ConstraintLayout. The toolbar view is bound by
                    // ActionBarBinding.bind, which runs only after all three lookups succeeded.
                    return new CreateIxteLixErrorBinding((ConstraintLayout) rootView,
                            ActionBarBinding.bind(toolbarLayout), errorDescription, retryButton);
                }
            }
        }
        // Reached whenever any of the nested checks fails.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
