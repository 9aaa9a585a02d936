/*
 * Binds the views of a credential-sharing info screen whose root is a ScrollView and exposes each
 * one as a final field. bind looks up all fourteen children in a fixed order, and every one is
 * required, including the four guidelines. The root is cast only after every child has been found.
 * inflate builds the tree from the layout resource, optionally attaches it, and then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class DoNotShareCredentialsInfoBinding {
    /**
     * This is the view handed to bind, typed as ScrollView by the cast at construction. getRoot
     * returns it unchanged.
     */
    private final ScrollView rootView;

    /**
     * Unlike the same-named guidelines in other bindings here, all four guidelines in this class
     * are required, so none of these fields is ever null.
     */
    public final Guideline bottomGuideline;

    public final ConstraintLayout descriptionLayout;

    public final Guideline leftGuideline;

    public final Guideline rightGuideline;

    public final AppCompatImageView selection1;

    public final AppCompatImageView selection2;

    public final AppCompatImageView selection3;

    public final MaterialButton shareButton;

    public final AppCompatImageView sharingModeLogo;

    public final AppCompatTextView sharingModeTitle;

    public final AppCompatTextView textItem1;

    public final AppCompatTextView textItem2;

    public final AppCompatTextView textItem3;

    public final Guideline topGuideline;

    /**
     * The constructor is private and only called at the end of bind, after all fourteen lookups
     * returned non-null views.
     */
    private DoNotShareCredentialsInfoBinding(
            ScrollView rootView,
            Guideline bottomGuideline,
            ConstraintLayout descriptionLayout,
            Guideline leftGuideline,
            Guideline rightGuideline,
            AppCompatImageView selection1,
            AppCompatImageView selection2,
            AppCompatImageView selection3,
            MaterialButton shareButton,
            AppCompatImageView sharingModeLogo,
            AppCompatTextView sharingModeTitle,
            AppCompatTextView textItem1,
            AppCompatTextView textItem2,
            AppCompatTextView textItem3,
            Guideline topGuideline) {
        this.rootView = rootView;
        this.bottomGuideline = bottomGuideline;
        this.descriptionLayout = descriptionLayout;
        this.leftGuideline = leftGuideline;
        this.rightGuideline = rightGuideline;
        this.selection1 = selection1;
        this.selection2 = selection2;
        this.selection3 = selection3;
        this.shareButton = shareButton;
        this.sharingModeLogo = sharingModeLogo;
        this.sharingModeTitle = sharingModeTitle;
        this.textItem1 = textItem1;
        this.textItem2 = textItem2;
        this.textItem3 = textItem3;
        this.topGuideline = topGuideline;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * The checks run in declaration order, and the first null ends the search. For example, if
     * both selection_2 and text_item_3 are absent, the exception names selection_2, because it is
     * checked earlier. Only after a layout with all fourteen ids passes can the root cast to
     * ScrollView fail.
     */
    public static DoNotShareCredentialsInfoBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.bottom_guideline;
            Guideline bottomGuideline = (Guideline) ViewFinder.find(rootView, id);
            if (bottomGuideline == null) {
                break missingId;
            }

            id = R.id.description_layout;
            ConstraintLayout descriptionLayout = (ConstraintLayout) ViewFinder.find(rootView, id);
            if (descriptionLayout == null) {
                break missingId;
            }

            id = R.id.left_guideline;
            Guideline leftGuideline = (Guideline) ViewFinder.find(rootView, id);
            if (leftGuideline == null) {
                break missingId;
            }

            id = R.id.right_guideline;
            Guideline rightGuideline = (Guideline) ViewFinder.find(rootView, id);
            if (rightGuideline == null) {
                break missingId;
            }

            // selection_1 to selection_3 and text_item_1 to text_item_3 are each bound separately.
            // Removing any single one from the layout makes bind throw.
            id = R.id.selection_1;
            AppCompatImageView selection1 = (AppCompatImageView) ViewFinder.find(rootView, id);
            if (selection1 == null) {
                break missingId;
            }

            id = R.id.selection_2;
            AppCompatImageView selection2 = (AppCompatImageView) ViewFinder.find(rootView, id);
            if (selection2 == null) {
                break missingId;
            }

            id = R.id.selection_3;
            AppCompatImageView selection3 = (AppCompatImageView) ViewFinder.find(rootView, id);
            if (selection3 == null) {
                break missingId;
            }

            id = R.id.share_button;
            MaterialButton shareButton = (MaterialButton) ViewFinder.find(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            id = R.id.sharing_mode_logo;
            AppCompatImageView sharingModeLogo = (AppCompatImageView) ViewFinder.find(rootView, id);
            if (sharingModeLogo == null) {
                break missingId;
            }

            id = R.id.sharing_mode_title;
            AppCompatTextView sharingModeTitle = (AppCompatTextView) ViewFinder.find(rootView, id);
            if (sharingModeTitle == null) {
                break missingId;
            }

            id = R.id.text_item_1;
            AppCompatTextView textItem1 = (AppCompatTextView) ViewFinder.find(rootView, id);
            if (textItem1 == null) {
                break missingId;
            }

            id = R.id.text_item_2;
            AppCompatTextView textItem2 = (AppCompatTextView) ViewFinder.find(rootView, id);
            if (textItem2 == null) {
                break missingId;
            }

            id = R.id.text_item_3;
            AppCompatTextView textItem3 = (AppCompatTextView) ViewFinder.find(rootView, id);
            if (textItem3 == null) {
                break missingId;
            }

            id = R.id.top_guideline;
            Guideline topGuideline = (Guideline) ViewFinder.find(rootView, id);
            if (topGuideline == null) {
                break missingId;
            }

            // This cast is the only type check on the root. Placing it after the lookups means a
            // missing child is reported before a wrong root type would be.
            return new DoNotShareCredentialsInfoBinding((ScrollView) rootView, bottomGuideline,
                descriptionLayout, leftGuideline, rightGuideline, selection1, selection2, selection3,
                shareButton, sharingModeLogo, sharingModeTitle, textItem1, textItem2, textItem3,
                topGuideline);
        }
        // getResourceName turns the numeric id left in id into a readable name, so the message
        // points at the exact view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static DoNotShareCredentialsInfoBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachment disabled so the call returns the new root instead
        // of parent. parent.addView then runs only when attachToParent is true, and in that case
        // parent must not be null.
        View root = inflater.inflate(R.layout.fragment_do_not_share_credentials_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
