/*
 * Binds the new crypto landing layout to a holder of seven view references plus its
 * ConstraintLayout root. inflate builds the tree from new_crypto_landing_fragment_layout,
 * optionally adds it to a parent, and passes it to bind. bind requires every view and checks them
 * in field order. It throws a NullPointerException naming the first view it cannot find, so no
 * optional fields exist here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class NewCryptoLandingFragmentBinding {
    /**
     * Typed as plain View, so the bottom_divider id may be on any view class.
     */
    public final View bottomDivider;

    public final MaterialButton doItLaterButton;

    public final MaterialButton enableButton;

    public final SimpleDraweeView landingImage;

    public final AppCompatTextView landingMessage;

    public final ScrollView scrollView;

    public final AppCompatTextView title;

    /**
     * bind casts the root to ConstraintLayout, so the layout's root must be one or bind throws
     * ClassCastException.
     */
    private final ConstraintLayout rootView;

    /**
     * Only bind calls this, once all seven lookups have succeeded. No checks are repeated here.
     */
    private NewCryptoLandingFragmentBinding(final ConstraintLayout rootView,
            final View bottomDivider, final MaterialButton doItLaterButton,
            final MaterialButton enableButton, final SimpleDraweeView landingImage,
            final AppCompatTextView landingMessage, final ScrollView scrollView,
            final AppCompatTextView title) {
        this.rootView = rootView;
        this.bottomDivider = bottomDivider;
        this.doItLaterButton = doItLaterButton;
        this.enableButton = enableButton;
        this.landingImage = landingImage;
        this.landingMessage = landingMessage;
        this.scrollView = scrollView;
        this.title = title;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static NewCryptoLandingFragmentBinding inflate(final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        // Inflated without attaching, so the returned view is the layout root. Attaching
        // afterwards requires a non-null parent.
        final View root = inflater.inflate(R.layout.new_crypto_landing_fragment_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NewCryptoLandingFragmentBinding bind(final View rootView) {
        int id;
        // Any failed null check falls through to break missingId. Only the innermost level
        // returns.
        missingId: {
            id = R.id.bottom_divider;
            final View bottomDivider = ViewFinder.findView(rootView, id);
            if (bottomDivider != null) {
                id = R.id.do_it_later_button;
                final MaterialButton doItLaterButton = (MaterialButton) ViewFinder.findView(rootView, id);
                if (doItLaterButton != null) {
                    id = R.id.enable_button;
                    final MaterialButton enableButton = (MaterialButton) ViewFinder.findView(rootView, id);
                    if (enableButton != null) {
                        id = R.id.landing_image;
                        // Cast to SimpleDraweeView; a view with this id but another class throws
                        // ClassCastException here.
                        final SimpleDraweeView landingImage = (SimpleDraweeView) ViewFinder.findView(rootView, id);
                        if (landingImage != null) {
                            id = R.id.landing_message;
                            final AppCompatTextView landingMessage = (AppCompatTextView) ViewFinder.findView(rootView, id);
                            if (landingMessage != null) {
                                id = R.id.scroll_view;
                                final ScrollView scrollView = (ScrollView) ViewFinder.findView(rootView, id);
                                if (scrollView != null) {
                                    // This is the last check. If only title is missing, id holds
                                    // this id and the message names it.
                                    id = com.facebook.stetho.R.id.title;
                                    final AppCompatTextView title = (AppCompatTextView) ViewFinder.findView(rootView, id);
                                    if (title != null) {
                                        // Reached only when all seven lookups returned non-null.
                                        return new NewCryptoLandingFragmentBinding((ConstraintLayout) rootView, bottomDivider, doItLaterButton, enableButton, landingImage, landingMessage, scrollView, title);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // id names the missing view, for example scroll_view when it was the first lookup to
        // return null.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
