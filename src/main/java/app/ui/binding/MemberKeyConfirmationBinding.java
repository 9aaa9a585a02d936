/*
 * Holds typed references to the views of the member key confirmation layout, so callers can reach
 * the toolbar, fingerprint, link, public key and QR code views without looking them up again.
 * inflate builds the view tree from the layout without attaching it, adds it to the parent if
 * asked, and hands the root to bind. bind looks up each required view in a fixed order. It returns
 * a binding holding all of them, or throws a NullPointerException naming the first id it could not
 * find. The instance only stores references and adds no behaviour of its own.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class MemberKeyConfirmationBinding {

    /**
     * The view that bind was given, stored as a ConstraintLayout; getRoot returns this same
     * object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Not a plain view but a nested binding built from the app_toolbar view, so the toolbar's own
     * children are reached through it.
     */
    @NonNull
    public final ToolbarLayoutBinding toolbar;

    @NonNull
    public final AppCompatTextView fingerprintLabel;

    @NonNull
    public final AppCompatTextView fingerprintText;

    @NonNull
    public final AppCompatTextView linkPreviewLabel;

    @NonNull
    public final AppCompatTextView linkText;

    @NonNull
    public final ScrollView memberKeyScrollView;

    @NonNull
    public final AppCompatTextView publicKeyLabel;

    @NonNull
    public final AppCompatTextView publicKeyText;

    /**
     * Typed as a plain ImageView, so bind's cast accepts any ImageView subclass found under the
     * id.
     */
    @NonNull
    public final ImageView qrCodeImage;

    @NonNull
    public final FrameLayout toolbarFrame;

    /**
     * Private so that instances come only from bind, which has checked that every argument is
     * non-null before this call.
     */
    private MemberKeyConfirmationBinding(@NonNull ConstraintLayout rootView,
            @NonNull ToolbarLayoutBinding toolbar, @NonNull AppCompatTextView fingerprintLabel,
            @NonNull AppCompatTextView fingerprintText, @NonNull AppCompatTextView linkPreviewLabel,
            @NonNull AppCompatTextView linkText, @NonNull ScrollView memberKeyScrollView,
            @NonNull AppCompatTextView publicKeyLabel, @NonNull AppCompatTextView publicKeyText,
            @NonNull ImageView qrCodeImage, @NonNull FrameLayout toolbarFrame) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.fingerprintLabel = fingerprintLabel;
        this.fingerprintText = fingerprintText;
        this.linkPreviewLabel = linkPreviewLabel;
        this.linkText = linkText;
        this.memberKeyScrollView = memberKeyScrollView;
        this.publicKeyLabel = publicKeyLabel;
        this.publicKeyText = publicKeyText;
        this.qrCodeImage = qrCodeImage;
        this.toolbarFrame = toolbarFrame;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false, so parent only supplies layout parameters. Attachment,
     * when asked for, happens afterwards through addView, so attachToParent true needs a non-null
     * parent. Either way the result comes from bind, with the new view as its root.
     */
    @NonNull
    public static MemberKeyConfirmationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.member_key_confirmation_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MemberKeyConfirmationBinding bind(@NonNull View rootView) {
        // Id of the last looked-up view, named in the error if that view is missing
        int id;
        // Labeled block used as an early exit. Each lookup sets id first, and a null result skips
        // every nested if, so control leaves the block with id still naming the missing view. For
        // example, if fingerprint_text_view is absent, id holds that value when the error below is
        // built.
        missingId: {
            id = R.id.app_toolbar;
            View toolbar = ViewFinder.findChildViewById(rootView, id);
            if (toolbar != null) {
                // The toolbar's nested binding is built as soon as its view is found, before the
                // remaining views are checked.
                ToolbarLayoutBinding binding_toolbar = ToolbarLayoutBinding.bind(toolbar);
                id = R.id.fingerprint_label;
                // Each cast assumes the layout declares that type under the id; a view of another
                // type throws ClassCastException here rather than the missing-view error.
                AppCompatTextView fingerprintLabel = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                if (fingerprintLabel != null) {
                    id = R.id.fingerprint_text_view;
                    AppCompatTextView fingerprintText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                    if (fingerprintText != null) {
                        id = R.id.link_preview_label;
                        AppCompatTextView linkPreviewLabel = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                        if (linkPreviewLabel != null) {
                            id = R.id.link_text_view;
                            AppCompatTextView linkText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                            if (linkText != null) {
                                id = R.id.member_key_confirmation_scroll_view;
                                ScrollView memberKeyScrollView = (ScrollView) ViewFinder.findChildViewById(rootView, id);
                                if (memberKeyScrollView != null) {
                                    id = R.id.public_key_label;
                                    AppCompatTextView publicKeyLabel = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                    if (publicKeyLabel != null) {
                                        id = R.id.public_key_text_view;
                                        AppCompatTextView publicKeyText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                        if (publicKeyText != null) {
                                            id = R.id.qr_code_image_view;
                                            ImageView qrCodeImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
                                            if (qrCodeImage != null) {
                                                id = R.id.toolbar_frame;
                                                FrameLayout toolbarFrame = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                                                if (toolbarFrame != null) {
                                                    // Reached only when all ten lookups succeeded. The
                                                    // root is cast to ConstraintLayout here, so a root
                                                    // of another type fails with ClassCastException.
                                                    return new MemberKeyConfirmationBinding((ConstraintLayout) rootView, binding_toolbar, fingerprintLabel,
                                                            fingerprintText, linkPreviewLabel, linkText,
                                                            memberKeyScrollView, publicKeyLabel, publicKeyText,
                                                            qrCodeImage, toolbarFrame);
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
        // Reached only after a failed lookup. getResourceName turns the numeric id into its
        // package:type/entry name, so the message identifies the absent view.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
