/*
 * Holds typed references to the views of the multikey_editor layout, so callers reach each widget
 * through a field instead of repeated lookups. Instances come only from bind, which finds every
 * required child of a given root by id and hands them to the private constructor, or from inflate,
 * which builds the layout and then calls bind. A required view that is absent stops bind with an
 * exception naming its resource. Once built, the object only stores the references; it keeps no
 * other state and does no further lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

/**
 * Each public field is final and set once by the constructor, so a binding always reflects the one
 * view tree it was bound to; binding a fresh tree needs a new instance from bind or inflate.
 */
public final class MultikeyEditorBinding {
    /**
     * Kept private and exposed through getRoot; it is the same object passed to bind, cast to
     * NestedScrollView.
     */
    @NonNull
    private final NestedScrollView root;

    @NonNull
    public final ConstraintLayout copyAsAuthorizedKeysSection;

    @NonNull
    public final MaterialButton copyExportingPublicKeys;

    @NonNull
    public final MaterialButton createExportingSnippet;

    @NonNull
    public final AppCompatTextView errorFetchingKeysMessage;

    @NonNull
    public final ProgressWheel fetchingKeysIndicator;

    @NonNull
    public final AppCompatTextView fetchingKeysIndicatorLabel;

    @NonNull
    public final FrameLayout keyParametersSection;

    @NonNull
    public final ConstraintLayout keyParametersSectionContent;

    @NonNull
    public final AppCompatTextView keyTypeTitle;

    @NonNull
    public final AppCompatTextView keyTypeValue;

    @NonNull
    public final FrameLayout keysListSection;

    @NonNull
    public final ConstraintLayout keysListSectionContent;

    @NonNull
    public final AppCompatTextView keysListSubtitle;

    @NonNull
    public final AppCompatTextView keysListTitle;

    @NonNull
    public final RecyclerView keysRecycler;

    @NonNull
    public final AppCompatTextView multikeyParametersTitle;

    @NonNull
    public final LinearLayout scrollContent;

    @NonNull
    public final AppCompatTextView teamUsernameSubtitle;

    @NonNull
    public final AppCompatTextView teamUsernameTitle;

    /**
     * A ConstraintLayout Group: changing its visibility applies to every view it references in the
     * layout, so those views can be shown or hidden with one call.
     */
    @NonNull
    public final Group usernameEditorFields;

    @NonNull
    public final TextInputEditText usernameInputField;

    @NonNull
    public final TextInputLayout usernameInputLayout;

    @NonNull
    public final FrameLayout usernameSection;

    @NonNull
    public final ConstraintLayout usernameSectionContent;

    /**
     * Also a Group; its visibility reaches all views it references, separately from
     * usernameEditorFields.
     */
    @NonNull
    public final Group usernameViewerFields;

    @NonNull
    public final AppCompatTextView usernameViewerLabel;

    @NonNull
    public final AppCompatTextView usernameViewerValue;

    /**
     * Private, so instances exist only through bind; it stores its arguments without checks and
     * relies on bind having rejected every null view first.
     */
    private MultikeyEditorBinding(@NonNull NestedScrollView rootView,
                                  @NonNull ConstraintLayout copyAsAuthorizedKeysSection,
                                  @NonNull MaterialButton copyExportingPublicKeys,
                                  @NonNull MaterialButton createExportingSnippet,
                                  @NonNull AppCompatTextView errorFetchingKeysMessage,
                                  @NonNull ProgressWheel fetchingKeysIndicator,
                                  @NonNull AppCompatTextView fetchingKeysIndicatorLabel,
                                  @NonNull FrameLayout keyParametersSection,
                                  @NonNull ConstraintLayout keyParametersSectionContent,
                                  @NonNull AppCompatTextView keyTypeTitle,
                                  @NonNull AppCompatTextView keyTypeValue,
                                  @NonNull FrameLayout keysListSection,
                                  @NonNull ConstraintLayout keysListSectionContent,
                                  @NonNull AppCompatTextView keysListSubtitle,
                                  @NonNull AppCompatTextView keysListTitle,
                                  @NonNull RecyclerView keysRecycler,
                                  @NonNull AppCompatTextView multikeyParametersTitle,
                                  @NonNull LinearLayout scrollContent,
                                  @NonNull AppCompatTextView teamUsernameSubtitle,
                                  @NonNull AppCompatTextView teamUsernameTitle,
                                  @NonNull Group usernameEditorFields,
                                  @NonNull TextInputEditText usernameInputField,
                                  @NonNull TextInputLayout usernameInputLayout,
                                  @NonNull FrameLayout usernameSection,
                                  @NonNull ConstraintLayout usernameSectionContent,
                                  @NonNull Group usernameViewerFields,
                                  @NonNull AppCompatTextView usernameViewerLabel,
                                  @NonNull AppCompatTextView usernameViewerValue) {
        this.root = rootView;
        this.copyAsAuthorizedKeysSection = copyAsAuthorizedKeysSection;
        this.copyExportingPublicKeys = copyExportingPublicKeys;
        this.createExportingSnippet = createExportingSnippet;
        this.errorFetchingKeysMessage = errorFetchingKeysMessage;
        this.fetchingKeysIndicator = fetchingKeysIndicator;
        this.fetchingKeysIndicatorLabel = fetchingKeysIndicatorLabel;
        this.keyParametersSection = keyParametersSection;
        this.keyParametersSectionContent = keyParametersSectionContent;
        this.keyTypeTitle = keyTypeTitle;
        this.keyTypeValue = keyTypeValue;
        this.keysListSection = keysListSection;
        this.keysListSectionContent = keysListSectionContent;
        this.keysListSubtitle = keysListSubtitle;
        this.keysListTitle = keysListTitle;
        this.keysRecycler = keysRecycler;
        this.multikeyParametersTitle = multikeyParametersTitle;
        this.scrollContent = scrollContent;
        this.teamUsernameSubtitle = teamUsernameSubtitle;
        this.teamUsernameTitle = teamUsernameTitle;
        this.usernameEditorFields = usernameEditorFields;
        this.usernameInputField = usernameInputField;
        this.usernameInputLayout = usernameInputLayout;
        this.usernameSection = usernameSection;
        this.usernameSectionContent = usernameSectionContent;
        this.usernameViewerFields = usernameViewerFields;
        this.usernameViewerLabel = usernameViewerLabel;
        this.usernameViewerValue = usernameViewerValue;
    }

    /**
     * Returns the same view that bind received, typed as the NestedScrollView that the layout's
     * root must be.
     */
    @NonNull
    public NestedScrollView getRoot() {
        return root;
    }

    /**
     * Looks up the 27 required views in a fixed order and returns a binding only when all are
     * found; if several are missing, the first one in this order is the one reported.
     */
    @NonNull
    public static MultikeyEditorBinding bind(@NonNull View rootView) {
        // id holds the view looked up last, so a missing one can be named in the error.
        int id;
        // Labeled block: each failed lookup breaks out of it to the shared error path below, while
        // the success path returns from inside, so falling out of the block always means a view
        // was missing.
        missingId: {
            // id is set before the lookup so that, if this find returns null, the error below
            // reports this id and not the previous one.
            id = R.id.copy_as_authorized_keys_section;
            // The cast is checked at run time: a view with this id but another type throws
            // ClassCastException here rather than the missing-view error.
            ConstraintLayout copyAsAuthorizedKeysSection = (ConstraintLayout) ViewFinder.find(rootView, R.id.copy_as_authorized_keys_section);
            // A null result is treated as a missing view; views already found before this point
            // are simply dropped.
            if (copyAsAuthorizedKeysSection == null) {
                break missingId;
            }

            id = R.id.copy_exporting_public_keys;
            MaterialButton copyExportingPublicKeys = (MaterialButton) ViewFinder.find(rootView, R.id.copy_exporting_public_keys);
            if (copyExportingPublicKeys == null) {
                break missingId;
            }

            id = R.id.create_exporting_snippet;
            MaterialButton createExportingSnippet = (MaterialButton) ViewFinder.find(rootView, R.id.create_exporting_snippet);
            if (createExportingSnippet == null) {
                break missingId;
            }

            id = R.id.error_fetching_keys_message;
            AppCompatTextView errorFetchingKeysMessage = (AppCompatTextView) ViewFinder.find(rootView, R.id.error_fetching_keys_message);
            if (errorFetchingKeysMessage == null) {
                break missingId;
            }

            id = R.id.fetching_keys_indicator;
            ProgressWheel fetchingKeysIndicator = (ProgressWheel) ViewFinder.find(rootView, R.id.fetching_keys_indicator);
            if (fetchingKeysIndicator == null) {
                break missingId;
            }

            id = R.id.fetching_keys_indicator_label;
            AppCompatTextView fetchingKeysIndicatorLabel = (AppCompatTextView) ViewFinder.find(rootView, R.id.fetching_keys_indicator_label);
            if (fetchingKeysIndicatorLabel == null) {
                break missingId;
            }

            id = R.id.key_parameters_section;
            FrameLayout keyParametersSection = (FrameLayout) ViewFinder.find(rootView, R.id.key_parameters_section);
            if (keyParametersSection == null) {
                break missingId;
            }

            id = R.id.key_parameters_section_content;
            ConstraintLayout keyParametersSectionContent = (ConstraintLayout) ViewFinder.find(rootView, R.id.key_parameters_section_content);
            if (keyParametersSectionContent == null) {
                break missingId;
            }

            id = R.id.key_type_title;
            AppCompatTextView keyTypeTitle = (AppCompatTextView) ViewFinder.find(rootView, R.id.key_type_title);
            if (keyTypeTitle == null) {
                break missingId;
            }

            id = R.id.key_type_value;
            AppCompatTextView keyTypeValue = (AppCompatTextView) ViewFinder.find(rootView, R.id.key_type_value);
            if (keyTypeValue == null) {
                break missingId;
            }

            id = R.id.keys_list_section;
            FrameLayout keysListSection = (FrameLayout) ViewFinder.find(rootView, R.id.keys_list_section);
            if (keysListSection == null) {
                break missingId;
            }

            id = R.id.keys_list_section_content;
            ConstraintLayout keysListSectionContent = (ConstraintLayout) ViewFinder.find(rootView, R.id.keys_list_section_content);
            if (keysListSectionContent == null) {
                break missingId;
            }

            id = R.id.keys_list_subtitle;
            AppCompatTextView keysListSubtitle = (AppCompatTextView) ViewFinder.find(rootView, R.id.keys_list_subtitle);
            if (keysListSubtitle == null) {
                break missingId;
            }

            id = R.id.keys_list_title;
            AppCompatTextView keysListTitle = (AppCompatTextView) ViewFinder.find(rootView, R.id.keys_list_title);
            if (keysListTitle == null) {
                break missingId;
            }

            id = R.id.keys_recycler;
            // Worked case: if keys_recycler is absent, id still holds R.id.keys_recycler when the
            // break runs, so the message ends with its resource name, of the form
            // package:id/keys_recycler.
            RecyclerView keysRecycler = (RecyclerView) ViewFinder.find(rootView, R.id.keys_recycler);
            if (keysRecycler == null) {
                break missingId;
            }

            id = R.id.multikey_parameters_title;
            AppCompatTextView multikeyParametersTitle = (AppCompatTextView) ViewFinder.find(rootView, R.id.multikey_parameters_title);
            if (multikeyParametersTitle == null) {
                break missingId;
            }

            id = R.id.scroll_content;
            LinearLayout scrollContent = (LinearLayout) ViewFinder.find(rootView, R.id.scroll_content);
            if (scrollContent == null) {
                break missingId;
            }

            id = R.id.team_username_subtitle;
            AppCompatTextView teamUsernameSubtitle = (AppCompatTextView) ViewFinder.find(rootView, R.id.team_username_subtitle);
            if (teamUsernameSubtitle == null) {
                break missingId;
            }

            id = R.id.team_username_title;
            AppCompatTextView teamUsernameTitle = (AppCompatTextView) ViewFinder.find(rootView, R.id.team_username_title);
            if (teamUsernameTitle == null) {
                break missingId;
            }

            id = R.id.username_editor_fields;
            Group usernameEditorFields = (Group) ViewFinder.find(rootView, R.id.username_editor_fields);
            if (usernameEditorFields == null) {
                break missingId;
            }

            id = R.id.username_input_field;
            TextInputEditText usernameInputField = (TextInputEditText) ViewFinder.find(rootView, R.id.username_input_field);
            if (usernameInputField == null) {
                break missingId;
            }

            id = R.id.username_input_layout;
            TextInputLayout usernameInputLayout = (TextInputLayout) ViewFinder.find(rootView, R.id.username_input_layout);
            if (usernameInputLayout == null) {
                break missingId;
            }

            id = R.id.username_section;
            FrameLayout usernameSection = (FrameLayout) ViewFinder.find(rootView, R.id.username_section);
            if (usernameSection == null) {
                break missingId;
            }

            id = R.id.username_section_content;
            ConstraintLayout usernameSectionContent = (ConstraintLayout) ViewFinder.find(rootView, R.id.username_section_content);
            if (usernameSectionContent == null) {
                break missingId;
            }

            id = R.id.username_viewer_fields;
            Group usernameViewerFields = (Group) ViewFinder.find(rootView, R.id.username_viewer_fields);
            if (usernameViewerFields == null) {
                break missingId;
            }

            id = R.id.username_viewer_label;
            AppCompatTextView usernameViewerLabel = (AppCompatTextView) ViewFinder.find(rootView, R.id.username_viewer_label);
            if (usernameViewerLabel == null) {
                break missingId;
            }

            id = R.id.username_viewer_value;
            AppCompatTextView usernameViewerValue = (AppCompatTextView) ViewFinder.find(rootView, R.id.username_viewer_value);
            if (usernameViewerValue == null) {
                break missingId;
            }

            // Only reached when all 27 lookups succeeded; the root itself is cast to
            // NestedScrollView, so a root of any other type throws ClassCastException here, after
            // every child was found.
            return new MultikeyEditorBinding((NestedScrollView) rootView, copyAsAuthorizedKeysSection,
                    copyExportingPublicKeys, createExportingSnippet, errorFetchingKeysMessage,
                    fetchingKeysIndicator, fetchingKeysIndicatorLabel, keyParametersSection,
                    keyParametersSectionContent, keyTypeTitle, keyTypeValue, keysListSection,
                    keysListSectionContent, keysListSubtitle, keysListTitle, keysRecycler,
                    multikeyParametersTitle, scrollContent, teamUsernameSubtitle, teamUsernameTitle,
                    usernameEditorFields, usernameInputField, usernameInputLayout, usernameSection,
                    usernameSectionContent, usernameViewerFields, usernameViewerLabel,
                    usernameViewerValue);
        }
        // getResourceName turns the numeric id into its full package:type/entry name, giving a
        // readable message instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as NullPointerException at bind time rather than as a later null
        // access through one of the fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates the multikey_editor layout and binds it in one step; parent may be null only when
     * attachToParent is false, since attaching calls parent.addView.
     */
    @NonNull
    public static MultikeyEditorBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root gets layout parameters from it, but attach is fixed to
        // false so inflate returns the new root itself; with attach true it would return the
        // parent, which is not the view bind expects.
        View root = inflater.inflate(R.layout.multikey_editor, parent, false);
        // Attaching is done by hand after inflation, so the binding's root is the inflated view
        // whether or not it was attached.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind throws if the layout lacks any required view, so a returned binding always has
        // every field set.
        return bind(root);
    }
}
