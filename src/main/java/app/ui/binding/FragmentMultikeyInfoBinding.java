/*
 * Groups the views of the fragment_multikey_info layout, whose root is a ScrollView, into one
 * object with a field per view. inflate creates the tree from that layout and passes its root to
 * bind. bind looks up sixteen children by ID in a fixed order and throws on the first one that is
 * absent. Only after all of them are found does it cast the root and call the private constructor,
 * so a returned instance has every view field set. Four image views and four text views are held
 * as numbered fields, selection1 to selection4 and textItem1 to textItem4.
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
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

public final class FragmentMultikeyInfoBinding {
    /**
     * Root passed to bind, stored already cast to ScrollView.
     */
    private final ScrollView rootView;

    /**
     * The four Guideline fields are looked up and held like any other view; bind fails if any of
     * them is absent from the layout.
     */
    public final Guideline bottomGuideline;

    public final ConstraintLayout descriptionLayout;

    public final Guideline leftGuideline;

    public final Guideline rightGuideline;

    /**
     * selection1 to selection4 are distinct views under separate IDs and share no array, so code
     * that loops over them must index them by hand.
     */
    public final AppCompatImageView selection1;

    public final AppCompatImageView selection2;

    public final AppCompatImageView selection3;

    public final AppCompatImageView selection4;

    public final MaterialButton shareButton;

    public final AppCompatImageView sharingModeLogo;

    public final AppCompatTextView sharingModeTitle;

    /**
     * textItem1 to textItem4 are four separate fields, each required by bind in the same way as
     * the selection views.
     */
    public final AppCompatTextView textItem1;

    public final AppCompatTextView textItem2;

    public final AppCompatTextView textItem3;

    public final AppCompatTextView textItem4;

    public final Guideline topGuideline;

    /**
     * Called only from bind, after each view argument has been checked for null.
     */
    private FragmentMultikeyInfoBinding(
            ScrollView rootView,
            Guideline bottomGuideline,
            ConstraintLayout descriptionLayout,
            Guideline leftGuideline,
            Guideline rightGuideline,
            AppCompatImageView selection1,
            AppCompatImageView selection2,
            AppCompatImageView selection3,
            AppCompatImageView selection4,
            MaterialButton shareButton,
            AppCompatImageView sharingModeLogo,
            AppCompatTextView sharingModeTitle,
            AppCompatTextView textItem1,
            AppCompatTextView textItem2,
            AppCompatTextView textItem3,
            AppCompatTextView textItem4,
            Guideline topGuideline) {
        this.rootView = rootView;
        this.bottomGuideline = bottomGuideline;
        this.descriptionLayout = descriptionLayout;
        this.leftGuideline = leftGuideline;
        this.rightGuideline = rightGuideline;
        this.selection1 = selection1;
        this.selection2 = selection2;
        this.selection3 = selection3;
        this.selection4 = selection4;
        this.shareButton = shareButton;
        this.sharingModeLogo = sharingModeLogo;
        this.sharingModeTitle = sharingModeTitle;
        this.textItem1 = textItem1;
        this.textItem2 = textItem2;
        this.textItem3 = textItem3;
        this.textItem4 = textItem4;
        this.topGuideline = topGuideline;
    }

    /**
     * Returns the ScrollView that bind received and cast.
     */
    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentMultikeyInfoBinding bind(View rootView) {
        // Set to each ID just before its lookup. After a failed check it holds the ID of the first
        // missing view, in the order bottom_guideline, description_layout, left_guideline, and so
        // on through top_guideline.
        int id;
        id = R.id.bottom_guideline;
        Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, R.id.bottom_guideline);
        if (bottomGuideline != null) {
            id = R.id.description_layout;
            ConstraintLayout descriptionLayout = ViewBindings.findChildViewById(rootView, R.id.description_layout);
            if (descriptionLayout != null) {
                id = R.id.left_guideline;
                Guideline leftGuideline = ViewBindings.findChildViewById(rootView, R.id.left_guideline);
                if (leftGuideline != null) {
                    id = R.id.right_guideline;
                    Guideline rightGuideline = ViewBindings.findChildViewById(rootView, R.id.right_guideline);
                    if (rightGuideline != null) {
                        // The four selection IDs are checked in order 1 to 4. If selection_3 is
                        // missing while 1 and 2 exist, the error names selection_3 even if
                        // selection_4 is missing too.
                        id = R.id.selection_1;
                        AppCompatImageView selection1 = ViewBindings.findChildViewById(rootView, R.id.selection_1);
                        if (selection1 != null) {
                            id = R.id.selection_2;
                            AppCompatImageView selection2 = ViewBindings.findChildViewById(rootView, R.id.selection_2);
                            if (selection2 != null) {
                                id = R.id.selection_3;
                                AppCompatImageView selection3 = ViewBindings.findChildViewById(rootView, R.id.selection_3);
                                if (selection3 != null) {
                                    id = R.id.selection_4;
                                    AppCompatImageView selection4 = ViewBindings.findChildViewById(rootView, R.id.selection_4);
                                    if (selection4 != null) {
                                        id = R.id.share_button;
                                        MaterialButton shareButton = ViewBindings.findChildViewById(rootView, R.id.share_button);
                                        if (shareButton != null) {
                                            id = R.id.sharing_mode_logo;
                                            AppCompatImageView sharingModeLogo = ViewBindings.findChildViewById(rootView, R.id.sharing_mode_logo);
                                            if (sharingModeLogo != null) {
                                                id = R.id.sharing_mode_title;
                                                AppCompatTextView sharingModeTitle = ViewBindings.findChildViewById(rootView, R.id.sharing_mode_title);
                                                if (sharingModeTitle != null) {
                                                    // The same holds for text_item_1 to text_item_4,
                                                    // which are checked after sharing_mode_title.
                                                    id = R.id.text_item_1;
                                                    AppCompatTextView textItem1 = ViewBindings.findChildViewById(rootView, R.id.text_item_1);
                                                    if (textItem1 != null) {
                                                        id = R.id.text_item_2;
                                                        AppCompatTextView textItem2 = ViewBindings.findChildViewById(rootView, R.id.text_item_2);
                                                        if (textItem2 != null) {
                                                            id = R.id.text_item_3;
                                                            AppCompatTextView textItem3 = ViewBindings.findChildViewById(rootView, R.id.text_item_3);
                                                            if (textItem3 != null) {
                                                                id = R.id.text_item_4;
                                                                AppCompatTextView textItem4 = ViewBindings.findChildViewById(rootView, R.id.text_item_4);
                                                                if (textItem4 != null) {
                                                                    id = R.id.top_guideline;
                                                                    Guideline topGuideline = ViewBindings.findChildViewById(rootView, R.id.top_guideline);
                                                                    if (topGuideline != null) {
                                                                        // The root is cast only here, after all sixteen
                                                                        // lookups pass, so a missing child is reported
                                                                        // before a non-ScrollView root could raise
                                                                        // ClassCastException.
                                                                        return new FragmentMultikeyInfoBinding((ScrollView) rootView, bottomGuideline,
                                                                                descriptionLayout, leftGuideline, rightGuideline, selection1,
                                                                                selection2, selection3, selection4, shareButton, sharingModeLogo,
                                                                                sharingModeTitle, textItem1, textItem2, textItem3, textItem4,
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
            }
        }
        // Turns the numeric ID into its resource name for the message; getResourceName throws
        // Resources.NotFoundException if the ID has no name in the app's resources. The exception
        // type is NullPointerException even though nothing null was dereferenced, so callers that
        // catch the failure must match that type.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * parent only supplies layout parameters to inflate. When attachToParent is true the root is
     * added with addView, which needs a non-null parent.
     */
    public static FragmentMultikeyInfoBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout's own root, which is the
        // view bind expects, rather than the parent.
        View root = inflater.inflate(R.layout.fragment_multikey_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Throws from bind if the inflated layout lacks any of the sixteen required IDs.
        return bind(root);
    }
}
