/*
 * Binds the views of the oops_pro_trial_expired layout, whose root is a NestedScrollView. inflate
 * creates the tree and passes its root to bind, which looks up each child by id and throws a
 * NullPointerException naming the first required id it did not find. The root is stored twice: as
 * rootView for getRoot and as the public scrollRoot field, both referring to the same object.
 * buttonsFlow is the only child allowed to be missing, so it alone may be null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

/**
 * A view binding for the oops_pro_trial_expired page.
 * <p>
 * Binds the views of the layout resource
 * res/layout/oops_pro_trial_expired.xml
 */
@SuppressWarnings("ALL")
public final class OopsProTrialExpiredBinding {
    /**
     * Same object as scrollRoot; bind passes one reference for both.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final MaterialButton backButton;

    @NonNull
    public final Guideline bottomGuide;

    /**
     * Null when the tree has no buttons_flow child. bind tolerates this, so callers must check
     * before use.
     */
    @Nullable
    public final Flow buttonsFlow;

    @NonNull
    public final TextView description;

    @NonNull
    public final Guideline endGuide;

    @NonNull
    public final SimpleDraweeView errorImage;

    /**
     * Not found by lookup: it is the root itself, cast in bind, so it is identical to what getRoot
     * returns.
     */
    @NonNull
    public final NestedScrollView scrollRoot;

    @NonNull
    public final MaterialButton retryButton;

    @NonNull
    public final Guideline startGuide;

    @NonNull
    public final TextView title;

    @NonNull
    public final Guideline topGuide;

    private OopsProTrialExpiredBinding(@NonNull NestedScrollView rootView,
            @NonNull MaterialButton backButton, @NonNull Guideline bottomGuide,
            @Nullable Flow buttonsFlow, @NonNull TextView description, @NonNull Guideline endGuide,
            @NonNull SimpleDraweeView errorImage, @NonNull NestedScrollView scrollRoot,
            @NonNull MaterialButton retryButton, @NonNull Guideline startGuide,
            @NonNull TextView title, @NonNull Guideline topGuide) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.bottomGuide = bottomGuide;
        this.buttonsFlow = buttonsFlow;
        this.description = description;
        this.endGuide = endGuide;
        this.errorImage = errorImage;
        this.scrollRoot = scrollRoot;
        this.retryButton = retryButton;
        this.startGuide = startGuide;
        this.title = title;
        this.topGuide = topGuide;
    }

    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching so the inflater returns the new root rather than parent. When
     * attachToParent is true, the root is added by hand and parent must be non-null.
     */
    @NonNull
    public static OopsProTrialExpiredBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.oops_pro_trial_expired, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OopsProTrialExpiredBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each required lookup. A null result breaks out of this block to the
        // throw, which reports that id.
        missingId: {
            id = R.id.back_button;
            MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.bottom_guide;
            Guideline bottomGuide = ViewBindings.findChildViewById(rootView, id);
            if (bottomGuide == null) {
                break missingId;
            }

            // Optional view, may be absent in some layout variants
            Flow buttonsFlow = ViewBindings.findChildViewById(rootView, R.id.buttons_flow);

            // The buttons_flow lookup does not assign id, so its absence never reaches the error
            // message.
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.end_guide;
            Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
            if (endGuide == null) {
                break missingId;
            }

            id = R.id.error_image;
            SimpleDraweeView errorImage = ViewBindings.findChildViewById(rootView, id);
            if (errorImage == null) {
                break missingId;
            }

            // The root is taken by a cast rather than by a lookup. A layout root that is not a
            // NestedScrollView throws ClassCastException here, but only after the five checks
            // above have passed.
            NestedScrollView scrollRoot = (NestedScrollView) rootView;

            id = R.id.retry_button;
            MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
            if (retryButton == null) {
                break missingId;
            }

            id = R.id.start_guide;
            Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
            if (startGuide == null) {
                break missingId;
            }

            // The title id comes from com.facebook.stetho.R. The lookup matches only its integer
            // value against the id in the layout.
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

            // scrollRoot is passed twice, filling both the private root and the public scrollRoot
            // field with one object.
            return new OopsProTrialExpiredBinding(scrollRoot,
                    backButton,
                    bottomGuide,
                    buttonsFlow,
                    description,
                    endGuide,
                    errorImage,
                    scrollRoot,
                    retryButton,
                    startGuide,
                    title,
                    topGuide);
        }
        // Turns the numeric id into its full resource name for the message. For example, a missing
        // retry button is reported by the retry_button resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
