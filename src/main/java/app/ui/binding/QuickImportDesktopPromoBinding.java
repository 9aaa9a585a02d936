/*
 * Binds the quick import desktop promo screen: a nested action bar bound through ActionBarBinding,
 * an image, a description, an error text, two progress buttons and layout helpers. inflate hands
 * the inflated view to bind. bind first finds the action bar view and binds its children, then
 * looks up the rest, treating content_card and top_guide as optional. The root may be any View and
 * is stored both as the private root for getRoot and as rootLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Guideline;

import app.ui.binding.ViewFinder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ProgressButton;

public final class QuickImportDesktopPromoBinding {
    private final View rootView;

    /**
     * Nested binding for the included action bar; its back button and title are checked by
     * ActionBarBinding.bind, not by this class.
     */
    public final ActionBarBinding actionBar;

    public final Guideline bottomGuide;

    public final Flow buttonsFlow;

    /**
     * May be null, because bind stores content_card without checking it, so callers must test it
     * before use; topGuide behaves the same way.
     */
    public final CardView contentCard;

    @NonNull
    public final ProgressButton copyDownloadLinkButton;

    @NonNull
    public final TextView description;

    @NonNull
    public final SimpleDraweeView desktopPromoImage;

    public final Guideline endGuide;

    @NonNull
    public final TextView errorMessage;

    @NonNull
    public final ProgressButton getLinkViaEmailButton;

    /**
     * Same view that getRoot returns, since bind passes rootView for both.
     */
    public final View rootLayout;

    public final Guideline startGuide;

    public final Guideline topGuide;

    private QuickImportDesktopPromoBinding(View rootView, ActionBarBinding actionBar,
            Guideline bottomGuide, Flow buttonsFlow, CardView contentCard,
            ProgressButton copyDownloadLinkButton, TextView description,
            SimpleDraweeView desktopPromoImage, Guideline endGuide, TextView errorMessage,
            ProgressButton getLinkViaEmailButton, View rootLayout, Guideline startGuide,
            Guideline topGuide) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.bottomGuide = bottomGuide;
        this.buttonsFlow = buttonsFlow;
        this.contentCard = contentCard;
        this.copyDownloadLinkButton = copyDownloadLinkButton;
        this.description = description;
        this.desktopPromoImage = desktopPromoImage;
        this.endGuide = endGuide;
        this.errorMessage = errorMessage;
        this.getLinkViaEmailButton = getLinkViaEmailButton;
        this.rootLayout = rootLayout;
        this.startGuide = startGuide;
        this.topGuide = topGuide;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuickImportDesktopPromoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.quick_import_desktop_promo_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuickImportDesktopPromoBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = com.facebook.stetho.R.id.action_bar;
            View action_bar = ViewFinder.findChildView(rootView, id);
            // This check is inverted compared with the other lookups. When the action bar is
            // missing, control skips the if, leaves the labeled block normally and reaches the
            // throw with id still set to action_bar.
            if (action_bar != null) {
                // The nested bar is bound before any sibling is checked. If its back button or
                // title is missing, ActionBarBinding throws its own NullPointerException naming
                // that child rather than a view of this screen.
                ActionBarBinding actionBinding = ActionBarBinding.bind(action_bar);
                id = R.id.bottom_guide;
                Guideline bottomGuide = ViewFinder.findChildView(rootView, id);
                if (bottomGuide == null) {
                    break missingId;
                }

                id = R.id.buttons_flow;
                Flow buttonsFlow = ViewFinder.findChildView(rootView, id);
                if (buttonsFlow == null) {
                    break missingId;
                }

                // not required; may be null
                id = R.id.content_card;
                // No check follows, so the next lookup simply overwrites id, and an absent content
                // card never appears in the error message.
                CardView contentCard = ViewFinder.findChildView(rootView, id);

                id = R.id.copy_download_link_button;
                ProgressButton copyDownloadLinkButton = ViewFinder.findChildView(rootView, id);
                if (copyDownloadLinkButton == null) {
                    break missingId;
                }

                id = R.id.description;
                TextView description = ViewFinder.findChildView(rootView, id);
                if (description == null) {
                    break missingId;
                }

                id = R.id.desktop_promo_image;
                SimpleDraweeView desktopPromoImage = ViewFinder.findChildView(rootView, id);
                if (desktopPromoImage == null) {
                    break missingId;
                }

                id = R.id.end_guide;
                Guideline endGuide = ViewFinder.findChildView(rootView, id);
                if (endGuide == null) {
                    break missingId;
                }

                id = R.id.error_message;
                TextView errorMessage = ViewFinder.findChildView(rootView, id);
                if (errorMessage == null) {
                    break missingId;
                }

                id = R.id.get_link_via_email_button;
                ProgressButton getLinkViaEmailButton = ViewFinder.findChildView(rootView, id);
                if (getLinkViaEmailButton == null) {
                    break missingId;
                }

                id = R.id.start_guide;
                Guideline startGuide = ViewFinder.findChildView(rootView, id);
                if (startGuide == null) {
                    break missingId;
                }

                // not required; may be null
                id = R.id.top_guide;
                // top_guide is the last lookup and is unchecked, so once start_guide is found the
                // binding is always built, with topGuide possibly null.
                Guideline topGuide = ViewFinder.findChildView(rootView, id);

                return new QuickImportDesktopPromoBinding(rootView, actionBinding,
                        bottomGuide, buttonsFlow, contentCard, copyDownloadLinkButton, description,
                        desktopPromoImage, endGuide, errorMessage, getLinkViaEmailButton,
                        rootView, startGuide, topGuide);
            }
        }
        // Reached either by a break from a required sibling lookup or by falling through when
        // action_bar was absent. In both cases id names the view that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
