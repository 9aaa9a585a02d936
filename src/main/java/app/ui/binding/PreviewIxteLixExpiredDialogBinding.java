/*
 * Binds the views of the preview_team_trial_expired_dialog layout. Its root ConstraintLayout is
 * exposed both through getRoot and as the public rootLayout field. Callers can inflate it with or
 * without a parent, or bind an existing tree; both inflate overloads end in bind. bind looks up
 * children by id in a fixed order and records each required id before its lookup, so the
 * NullPointerException names the first one missing. Five children are optional and may be null:
 * contentSection and the four SimpleDraweeView images.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ProgressButton;

/**
 * A view binding for the preview team trial expired dialog.
 * <p>
 * Binds the views of the layout resource
 * res/layout/preview_team_trial_expired_dialog.xml
 */
@SuppressWarnings("ALL")
public final class PreviewIxteLixExpiredDialogBinding {
    /**
     * Same object as rootLayout; bind passes one cast reference for both.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Guideline bottomGuide;

    /**
     * Typed as the app's ProgressButton rather than MaterialButton, so callers use that class's
     * own API on it.
     */
    @NonNull
    public final ProgressButton buyNowButton;

    /**
     * Null when the tree has no content_section child. bind does not fail in that case.
     */
    @Nullable
    public final ConstraintLayout contentSection;

    @NonNull
    public final TextView description;

    /**
     * Null when the bound tree lacks it, as may dudeImage, monitorImage and phoneImage. Callers
     * must check each before use.
     */
    @Nullable
    public final SimpleDraweeView doggoImage;

    @Nullable
    public final SimpleDraweeView dudeImage;

    @NonNull
    public final Guideline endGuide;

    @Nullable
    public final SimpleDraweeView monitorImage;

    @Nullable
    public final SimpleDraweeView phoneImage;

    /**
     * The root itself, not a child found by lookup, so it is identical to getRoot's result.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final MaterialButton skipButton;

    @NonNull
    public final Guideline startGuide;

    @NonNull
    public final TextView title;

    @NonNull
    public final Guideline topGuide;

    @NonNull
    public final TextView trialExpiredDialogDescriptionItem;

    private PreviewIxteLixExpiredDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull Guideline bottomGuide, @NonNull ProgressButton buyNowButton,
            @Nullable ConstraintLayout contentSection, @NonNull TextView description,
            @Nullable SimpleDraweeView doggoImage, @Nullable SimpleDraweeView dudeImage,
            @NonNull Guideline endGuide, @Nullable SimpleDraweeView monitorImage,
            @Nullable SimpleDraweeView phoneImage, @NonNull ConstraintLayout rootLayout,
            @NonNull MaterialButton skipButton, @NonNull Guideline startGuide,
            @NonNull TextView title, @NonNull Guideline topGuide,
            @NonNull TextView trialExpiredDialogDescriptionItem) {
        this.rootView = rootView;
        this.bottomGuide = bottomGuide;
        this.buyNowButton = buyNowButton;
        this.contentSection = contentSection;
        this.description = description;
        this.doggoImage = doggoImage;
        this.dudeImage = dudeImage;
        this.endGuide = endGuide;
        this.monitorImage = monitorImage;
        this.phoneImage = phoneImage;
        this.rootLayout = rootLayout;
        this.skipButton = skipButton;
        this.startGuide = startGuide;
        this.title = title;
        this.topGuide = topGuide;
        this.trialExpiredDialogDescriptionItem = trialExpiredDialogDescriptionItem;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and false, so the root gets no parent-specific layout params
     * and the addView branch is never reached.
     */
    @NonNull
    public static PreviewIxteLixExpiredDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes false to the inflater so it returns the new root, which bind needs, rather than
     * parent. Attaching is done by hand afterwards, which needs a non-null parent when
     * attachToParent is true.
     */
    @NonNull
    public static PreviewIxteLixExpiredDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.preview_team_trial_expired_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreviewIxteLixExpiredDialogBinding bind(@NonNull View rootView) {
        // Records the id of each required lookup. A null result breaks out of the labeled block to
        // the throw that reports it.
        int id;
        missingId: {
            id = R.id.bottom_guide;
            Guideline bottomGuide = ViewBindings.findChildViewById(rootView, id);
            if (bottomGuide == null) {
                break missingId;
            }

            id = R.id.buy_now_button;
            ProgressButton buyNowButton = ViewBindings.findChildViewById(rootView, id);
            if (buyNowButton == null) {
                break missingId;
            }

            // Optional view, may be absent in some layout variants
            ConstraintLayout contentSection = ViewBindings.findChildViewById(rootView,
                    R.id.content_section);

            // The content_section lookup above leaves id unchanged. Only required lookups update
            // it, so optional views never appear in the error message.
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            // Optional views, may be absent in some layout variants
            SimpleDraweeView doggoImage = ViewBindings.findChildViewById(rootView, R.id.doggo_image);
            SimpleDraweeView dudeImage = ViewBindings.findChildViewById(rootView, R.id.dude_image);

            id = R.id.end_guide;
            Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
            if (endGuide == null) {
                break missingId;
            }

            // Optional views, may be absent in some layout variants
            SimpleDraweeView monitorImage = ViewBindings.findChildViewById(rootView, R.id.monitor_image);
            SimpleDraweeView phoneImage = ViewBindings.findChildViewById(rootView, R.id.phone_image);

            // Cast rather than looked up. A root that is not a ConstraintLayout throws
            // ClassCastException here, after the checks above have passed.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.skip_button;
            MaterialButton skipButton = ViewBindings.findChildViewById(rootView, id);
            if (skipButton == null) {
                break missingId;
            }

            id = R.id.start_guide;
            Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
            if (startGuide == null) {
                break missingId;
            }

            // The title id comes from com.facebook.stetho.R. Only its integer value must match the
            // layout's title view.
            id = com.facebook.stetho.R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.top_guide;
            Guideline topGuide = ViewBindings.findChildViewById(rootView, id);
            if (topGuide == null) {
                break missingId;
            }

            id = R.id.trial_expired_dialog_description_item;
            TextView trialExpiredDialogDescriptionItem = ViewBindings.findChildViewById(rootView, id);
            if (trialExpiredDialogDescriptionItem == null) {
                break missingId;
            }

            // rootLayout fills both the private root and the public rootLayout field, so the two
            // refer to one object.
            return new PreviewIxteLixExpiredDialogBinding(rootLayout,
                    bottomGuide,
                    buyNowButton,
                    contentSection,
                    description,
                    doggoImage,
                    dudeImage,
                    endGuide,
                    monitorImage,
                    phoneImage,
                    rootLayout,
                    skipButton,
                    startGuide,
                    title,
                    topGuide,
                    trialExpiredDialogDescriptionItem);
        }
        // Gives the full resource name of the first missing required id. For example, a missing
        // skip button produces a message ending in the skip_button resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
