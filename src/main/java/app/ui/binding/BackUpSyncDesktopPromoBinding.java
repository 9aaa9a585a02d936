/*
 * Holds typed references to the views of the desktop promo screen, so callers reach each child
 * without searching the tree again. Callers get an instance from inflate, which inflates the
 * layout and passes the result to bind, or from bind on a view tree that already exists. bind
 * looks up each child by id in a fixed sequence. It either builds the binding or throws as soon as
 * a required child is missing. Every field is final, so the binding does not change after
 * construction.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ProgressButton;

import app.ui.binding.ViewFinder;

/**
 * A view binding for a layout file {@link R.layout#back_up_and_sync_desktop_promo_screen}.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class BackUpSyncDesktopPromoBinding {
    // The view passed to bind, returned by getRoot; the container field holds this same object.
    @NonNull
    private final View root;

    // Binding for the included action bar sub-layout, built by ActionBarBinding.bind from the root
    // view of the include.
    @NonNull
    public final ActionBarBinding actionBar;

    @NonNull
    public final View container;

    @NonNull
    public final Guideline bottomGuide;

    @NonNull
    public final Flow buttonsFlow;

    @NonNull
    public final ProgressButton copyDownloadLinkButton;

    @NonNull
    public final TextView descriptionFirst;

    @NonNull
    public final TextView descriptionSecond;

    @NonNull
    public final SimpleDraweeView desktopPromoImage;

    @NonNull
    public final Guideline endGuide;

    @NonNull
    public final TextView errorMessage;

    @NonNull
    public final ProgressButton sendLinkViaEmailButton;

    @NonNull
    public final Guideline startGuide;

    // Null when the inflated layout has no view with the top guide id, so callers must check it
    // before use.
    @Nullable
    public final Guideline topGuide;

    private BackUpSyncDesktopPromoBinding(
            @NonNull final View root,
            @NonNull final ActionBarBinding actionBar,
            @NonNull final View container,
            @NonNull final Guideline bottomGuide,
            @NonNull final Flow buttonsFlow,
            @NonNull final ProgressButton copyDownloadLinkButton,
            @NonNull final TextView descriptionFirst,
            @NonNull final TextView descriptionSecond,
            @NonNull final SimpleDraweeView desktopPromoImage,
            @NonNull final Guideline endGuide,
            @NonNull final TextView errorMessage,
            @NonNull final ProgressButton sendLinkViaEmailButton,
            @NonNull final Guideline startGuide,
            @Nullable final Guideline topGuide) {
        this.root = root;
        this.actionBar = actionBar;
        this.container = container;
        this.bottomGuide = bottomGuide;
        this.buttonsFlow = buttonsFlow;
        this.copyDownloadLinkButton = copyDownloadLinkButton;
        this.descriptionFirst = descriptionFirst;
        this.descriptionSecond = descriptionSecond;
        this.desktopPromoImage = desktopPromoImage;
        this.endGuide = endGuide;
        this.errorMessage = errorMessage;
        this.sendLinkViaEmailButton = sendLinkViaEmailButton;
        this.startGuide = startGuide;
        this.topGuide = topGuide;
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    // Resolves every child under rootView and wraps them, or throws NullPointerException naming
    // the first required id it could not find. For example, if the action bar and bottom guide are
    // found but the buttons flow is not, id holds R.id.buttons_flow when the block breaks. The
    // message then names that id, and no later lookups run.
    @NonNull
    public static BackUpSyncDesktopPromoBinding bind(@NonNull final View rootView) {
        // Each lookup stores its id first so that a missing view can be named in the exception.
        int id;
        // Any break jumps past the return to the code after this block, where id still holds the
        // id of the lookup that failed.
        missingId: {
            id = R.id.action_bar;
            final View actionBarInclude = ViewFinder.findChild(rootView, R.id.action_bar);
            if (actionBarInclude == null) {
                break missingId;
            }
            final ActionBarBinding actionBar = ActionBarBinding.bind(actionBarInclude);

            // No lookup is made here: the container is the root view itself, so it cannot be
            // missing.
            final View container = rootView;

            id = R.id.bottom_guide;
            // If the layout puts a different view type under this id, the cast throws
            // ClassCastException before the null check runs.
            final Guideline bottomGuide = (Guideline) ViewFinder.findChild(rootView, R.id.bottom_guide);
            if (bottomGuide == null) {
                break missingId;
            }

            id = R.id.buttons_flow;
            final Flow buttonsFlow = (Flow) ViewFinder.findChild(rootView, R.id.buttons_flow);
            if (buttonsFlow == null) {
                break missingId;
            }

            id = R.id.copy_download_link_button;
            final ProgressButton copyDownloadLinkButton = (ProgressButton) ViewFinder.findChild(rootView, R.id.copy_download_link_button);
            if (copyDownloadLinkButton == null) {
                break missingId;
            }

            id = R.id.description_first;
            final TextView descriptionFirst = (TextView) ViewFinder.findChild(rootView, R.id.description_first);
            if (descriptionFirst == null) {
                break missingId;
            }

            id = R.id.description_second;
            final TextView descriptionSecond = (TextView) ViewFinder.findChild(rootView, R.id.description_second);
            if (descriptionSecond == null) {
                break missingId;
            }

            id = R.id.desktop_promo_image;
            final SimpleDraweeView desktopPromoImage = (SimpleDraweeView) ViewFinder.findChild(rootView, R.id.desktop_promo_image);
            if (desktopPromoImage == null) {
                break missingId;
            }

            id = R.id.end_guide;
            final Guideline endGuide = (Guideline) ViewFinder.findChild(rootView, R.id.end_guide);
            if (endGuide == null) {
                break missingId;
            }

            id = R.id.error_message;
            final TextView errorMessage = (TextView) ViewFinder.findChild(rootView, R.id.error_message);
            if (errorMessage == null) {
                break missingId;
            }

            id = R.id.send_link_via_email_button;
            final ProgressButton sendLinkViaEmailButton = (ProgressButton) ViewFinder.findChild(rootView, R.id.send_link_via_email_button);
            if (sendLinkViaEmailButton == null) {
                break missingId;
            }

            id = R.id.start_guide;
            final Guideline startGuide = (Guideline) ViewFinder.findChild(rootView, R.id.start_guide);
            if (startGuide == null) {
                break missingId;
            }

            // The top guide is optional in this layout.
            final Guideline topGuide = (Guideline) ViewFinder.findChild(rootView, R.id.top_guide);

            // topGuide is passed as found and may be null; every other argument is non-null here,
            // because each null check above would have broken out first.
            return new BackUpSyncDesktopPromoBinding(rootView, actionBar, container, bottomGuide, buttonsFlow, copyDownloadLinkButton, descriptionFirst, descriptionSecond, desktopPromoImage, endGuide, errorMessage, sendLinkViaEmailButton, startGuide, topGuide);
        }
        // Reached only through a break; getResourceName turns the numeric id into its resource
        // name for the message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The parent goes to the inflater with attach set to false, so it only supplies layout params
    // for the root. Attaching is done separately with addView, which needs a non-null parent
    // whenever attachToParent is true.
    @NonNull
    public static BackUpSyncDesktopPromoBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent,
            final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.back_up_and_sync_desktop_promo_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
