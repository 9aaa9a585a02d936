/*
 * Binds the multikey-unavailable info layout to a holder with one final field per view. inflate
 * builds the tree from fragment_multikey_unavailable_info, optionally attaches it to a parent, and
 * passes it to bind. bind looks up each view by id and constructs the holder only when every
 * required one is present. bottomView and contentLayout are optional and may be null; a missing
 * required view ends in a NullPointerException naming its id. The root is kept as a plain View, so
 * bind places no type requirement on the layout's root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

/**
 * Instances come only from bind, so all fields other than bottomView and contentLayout are
 * non-null.
 */
public final class MultikeyUnavailableInfoBinding {
    public final MaterialButton learnMoreButton;

    public final AppCompatImageView maskBackground;

    public final AppCompatTextView multikeyDescription;

    public final AppCompatTextView multikeyTitle;

    public final AppCompatImageView sharingModeLogo;

    /**
     * Returned by getRoot. It is stored without a cast, so any view class is accepted as the root.
     */
    private final View rootView;

    /**
     * The four guidelines are required like any other view, so removing one from the layout makes
     * bind throw.
     */
    public final Guideline bottomGuideline;

    /**
     * Optional: null when bottom_view is absent from the layout.
     */
    public final View bottomView;

    /**
     * Optional: null when content_layout is absent.
     */
    public final ConstraintLayout contentLayout;

    public final Guideline leftGuideline;

    public final Guideline rightGuideline;

    public final Guideline topGuideline;

    /**
     * Only bind calls this, after its checks. The parameters follow alphabetical field-name order,
     * not field declaration order, so arguments must be passed in that order.
     */
    private MultikeyUnavailableInfoBinding(final View rootView, final Guideline bottomGuideline,
            final View bottomView, final ConstraintLayout contentLayout,
            final MaterialButton learnMoreButton, final Guideline leftGuideline,
            final AppCompatImageView maskBackground, final AppCompatTextView multikeyDescription,
            final AppCompatTextView multikeyTitle, final Guideline rightGuideline,
            final AppCompatImageView sharingModeLogo, final Guideline topGuideline) {
        this.rootView = rootView;
        this.bottomGuideline = bottomGuideline;
        this.bottomView = bottomView;
        this.contentLayout = contentLayout;
        this.learnMoreButton = learnMoreButton;
        this.leftGuideline = leftGuideline;
        this.maskBackground = maskBackground;
        this.multikeyDescription = multikeyDescription;
        this.multikeyTitle = multikeyTitle;
        this.rightGuideline = rightGuideline;
        this.sharingModeLogo = sharingModeLogo;
        this.topGuideline = topGuideline;
    }

    /**
     * Gives the uncast root that bind received.
     */
    public View getRoot() {
        return rootView;
    }

    public static MultikeyUnavailableInfoBinding inflate(final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout's own root, which bind then
        // searches. Adding it to the parent happens separately and needs a non-null parent.
        final View root = inflater.inflate(R.layout.fragment_multikey_unavailable_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MultikeyUnavailableInfoBinding bind(final View rootView) {
        int id;
        // Labeled block: each failed null check falls out of the nested ifs to break missingId,
        // and only the innermost level returns.
        missingId: {
            id = R.id.bottom_guideline;
            final Guideline bottomGuideline = (Guideline) ViewFinder.findView(rootView, id);
            // bottom_guideline is checked first, so it is the view reported when it and others are
            // missing together.
            if (bottomGuideline != null) {
                // Optional views: may be null
                final View bottomView = ViewFinder.findView(rootView, R.id.bottom_view);
                // The optional lookups leave id unchanged. Their null results are stored and never
                // reported.
                final ConstraintLayout contentLayout = (ConstraintLayout) ViewFinder.findView(rootView, R.id.content_layout);
                // Required checks resume here. For example, if learn_more_button is absent, id
                // stays at R.id.learn_more_button when the block is left.
                id = R.id.learn_more_button;
                final MaterialButton learnMoreButton = (MaterialButton) ViewFinder.findView(rootView, id);
                if (learnMoreButton != null) {
                    id = R.id.left_guideline;
                    final Guideline leftGuideline = (Guideline) ViewFinder.findView(rootView, id);
                    if (leftGuideline != null) {
                        id = R.id.mask_background;
                        // A view with this id but another class makes the cast throw
                        // ClassCastException rather than reaching the missing-view message.
                        final AppCompatImageView maskBackground = (AppCompatImageView) ViewFinder.findView(rootView, id);
                        if (maskBackground != null) {
                            id = R.id.multikey_description;
                            final AppCompatTextView multikeyDescription = (AppCompatTextView) ViewFinder.findView(rootView, id);
                            if (multikeyDescription != null) {
                                id = R.id.multikey_title;
                                final AppCompatTextView multikeyTitle = (AppCompatTextView) ViewFinder.findView(rootView, id);
                                if (multikeyTitle != null) {
                                    id = R.id.right_guideline;
                                    final Guideline rightGuideline = (Guideline) ViewFinder.findView(rootView, id);
                                    if (rightGuideline != null) {
                                        id = R.id.sharing_mode_logo;
                                        final AppCompatImageView sharingModeLogo = (AppCompatImageView) ViewFinder.findView(rootView, id);
                                        if (sharingModeLogo != null) {
                                            id = R.id.top_guideline;
                                            final Guideline topGuideline = (Guideline) ViewFinder.findView(rootView, id);
                                            if (topGuideline != null) {
                                                // rootView is passed without a cast, unlike the
                                                // typed child lookups above.
                                                return new MultikeyUnavailableInfoBinding(rootView, bottomGuideline, bottomView, contentLayout, learnMoreButton, leftGuideline, maskBackground, multikeyDescription, multikeyTitle, rightGuideline, sharingModeLogo, topGuideline);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // id still names the first missing required view and is turned into its package:type/entry
        // resource name for the message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
