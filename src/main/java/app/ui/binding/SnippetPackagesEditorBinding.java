/*
 * Holds typed references to the views of the snippet_packages_editor_layout layout: an editor
 * action bar include, four guidelines, a name input with its layout, scope selection and scope
 * type views, a title and a sharing-state spinner. inflate builds the tree and passes the root to
 * bind. bind looks up each of the thirteen children in a fixed order and wraps the action bar view
 * in its own nested binding. It returns a binding only when every lookup succeeds; otherwise it
 * throws with the resource name of the first view not found, so callers never receive a partly
 * filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.facebook.stetho.R;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

import app.ui.binding.ViewFinder;

public final class SnippetPackagesEditorBinding {
    /**
     * Root of the layout, returned by getRoot. bind requires it to be a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A nested binding that EditorActionBarBinding.bind produces from the view under the
     * action_bar id, not the raw view.
     */
    @NonNull
    public final EditorActionBarBinding actionBar;

    @NonNull
    public final Guideline bottomGuideline;

    @NonNull
    public final AppCompatTextView createInTitle;

    @NonNull
    public final Guideline leftGuideline;

    @NonNull
    public final TextInputLayout nameEditLayout;

    @NonNull
    public final MaterialEditText nameEditText;

    @NonNull
    public final Guideline rightGuideline;

    @NonNull
    public final ConstraintLayout scopeSelectionLayout;

    @NonNull
    public final AppCompatImageView scopeTypeIcon;

    @NonNull
    public final ConstraintLayout scopeTypeLayout;

    @NonNull
    public final AppCompatTextView scopeTypeTitle;

    @NonNull
    public final AppCompatSpinner sharingStateSpinner;

    @NonNull
    public final Guideline topGuideline;

    /**
     * Several parameters share a type: four are Guidelines, two are AppCompatTextViews and two are
     * ConstraintLayouts besides the root. Swapping two of them in the call from bind would still
     * compile but would store the wrong views in the fields.
     */
    private SnippetPackagesEditorBinding(@NonNull ConstraintLayout rootView,
            @NonNull EditorActionBarBinding actionBar, @NonNull Guideline bottomGuideline,
            @NonNull AppCompatTextView createInTitle, @NonNull Guideline leftGuideline,
            @NonNull TextInputLayout nameEditLayout, @NonNull MaterialEditText nameEditText,
            @NonNull Guideline rightGuideline,
            @NonNull ConstraintLayout scopeSelectionLayout,
            @NonNull AppCompatImageView scopeTypeIcon,
            @NonNull ConstraintLayout scopeTypeLayout,
            @NonNull AppCompatTextView scopeTypeTitle,
            @NonNull AppCompatSpinner sharingStateSpinner, @NonNull Guideline topGuideline) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.bottomGuideline = bottomGuideline;
        this.createInTitle = createInTitle;
        this.leftGuideline = leftGuideline;
        this.nameEditLayout = nameEditLayout;
        this.nameEditText = nameEditText;
        this.rightGuideline = rightGuideline;
        this.scopeSelectionLayout = scopeSelectionLayout;
        this.scopeTypeIcon = scopeTypeIcon;
        this.scopeTypeLayout = scopeTypeLayout;
        this.scopeTypeTitle = scopeTypeTitle;
        this.sharingStateSpinner = sharingStateSpinner;
        this.topGuideline = topGuideline;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SnippetPackagesEditorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach while still getting parent for layout params. This
        // way it returns the inflated root, which is what bind must receive, rather than the
        // parent.
        View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.snippet_packages_editor_layout, parent, false);
        // If attachToParent is true and parent is null, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SnippetPackagesEditorBinding bind(@NonNull View rootView) {
        // Updated to the id being searched before each lookup. When a check fails, it identifies
        // the first missing view in the exception message.
        int id;
        missingId:
        {
            id = R.id.action_bar;
            // Here the view is only checked for presence. Its own children are resolved by
            // EditorActionBarBinding.bind on the next line, before any of the remaining lookups.
            View actionBar = ViewFinder.findChildViewById(rootView, R.id.action_bar);
            if (actionBar != null) {
                EditorActionBarBinding binding_actionBar = EditorActionBarBinding.bind(actionBar);
                id = com.server.auditor.ssh.client.R.id.bottom_guideline;
                Guideline bottomGuideline = (Guideline) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.bottom_guideline);
                if (bottomGuideline != null) {
                    id = com.server.auditor.ssh.client.R.id.create_in_title;
                    AppCompatTextView createInTitle = (AppCompatTextView) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.create_in_title);
                    if (createInTitle != null) {
                        id = com.server.auditor.ssh.client.R.id.left_guideline;
                        Guideline leftGuideline = (Guideline) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.left_guideline);
                        if (leftGuideline != null) {
                            id = com.server.auditor.ssh.client.R.id.name_edit_layout;
                            TextInputLayout nameEditLayout = (TextInputLayout) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.name_edit_layout);
                            if (nameEditLayout != null) {
                                id = com.server.auditor.ssh.client.R.id.name_edit_text;
                                // The cast requires the view under name_edit_text to be a
                                // MaterialEditText or a subclass of it. A plain EditText with this
                                // id would throw ClassCastException.
                                MaterialEditText nameEditText = (MaterialEditText) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.name_edit_text);
                                if (nameEditText != null) {
                                    id = com.server.auditor.ssh.client.R.id.right_guideline;
                                    Guideline rightGuideline = (Guideline) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.right_guideline);
                                    if (rightGuideline != null) {
                                        id = com.server.auditor.ssh.client.R.id.scope_selection_layout;
                                        ConstraintLayout scopeSelectionLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.scope_selection_layout);
                                        if (scopeSelectionLayout != null) {
                                            id = com.server.auditor.ssh.client.R.id.scope_type_icon;
                                            AppCompatImageView scopeTypeIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.scope_type_icon);
                                            if (scopeTypeIcon != null) {
                                                id = com.server.auditor.ssh.client.R.id.scope_type_layout;
                                                ConstraintLayout scopeTypeLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.scope_type_layout);
                                                if (scopeTypeLayout != null) {
                                                    id = com.server.auditor.ssh.client.R.id.scope_type_title;
                                                    AppCompatTextView scopeTypeTitle = (AppCompatTextView) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.scope_type_title);
                                                    if (scopeTypeTitle != null) {
                                                        id = com.server.auditor.ssh.client.R.id.sharing_state_spinner;
                                                        AppCompatSpinner sharingStateSpinner = (AppCompatSpinner) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.sharing_state_spinner);
                                                        if (sharingStateSpinner != null) {
                                                            id = com.server.auditor.ssh.client.R.id.top_guideline;
                                                            Guideline topGuideline = (Guideline) ViewFinder.findChildViewById(rootView, com.server.auditor.ssh.client.R.id.top_guideline);
                                                            if (topGuideline != null) {
                                                                // Reached only after all thirteen lookups returned
                                                                // non-null views.
                                                                return new SnippetPackagesEditorBinding((ConstraintLayout) rootView,
                                                                        binding_actionBar,
                                                                        bottomGuideline,
                                                                        createInTitle,
                                                                        leftGuideline,
                                                                        nameEditLayout,
                                                                        nameEditText,
                                                                        rightGuideline,
                                                                        scopeSelectionLayout,
                                                                        scopeTypeIcon,
                                                                        scopeTypeLayout,
                                                                        scopeTypeTitle,
                                                                        sharingStateSpinner,
                                                                        topGuideline);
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
                }
            }
        }
        // Example: if scope_type_icon is missing, the lookups from the action bar through
        // scope_selection_layout have passed and id holds scope_type_icon. The exception message
        // ends with the resource name for id/scope_type_icon, and the spinner and top guideline
        // are never searched.
        String missingId2 = rootView.getResources().getResourceName(id);
        // A layout that no longer matches this class fails here at bind time instead of leaving a
        // null field to fail later.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
