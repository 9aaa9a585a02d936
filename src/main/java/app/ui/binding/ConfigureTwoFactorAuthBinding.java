/*
 * Holds typed references to the views of a two-factor setup screen so callers need not look them
 * up again. bind checks five required children. It also looks up six more (four guidelines, a card
 * and a scroll view) that may be absent, and stores them as null without failing. inflate creates
 * the tree from the layout resource and hands its root to bind, which is the only producer of
 * instances.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class ConfigureTwoFactorAuthBinding {
    /**
     * rootView is kept as a plain View and never cast, so bind accepts a root of any view type.
     */
    private final View rootView;

    public final AppCompatImageView authyIcon;

    /**
     * May be null, like contentCard, leftGuideline, rightGuideline, scrollView and topGuideline,
     * because bind stores whatever the lookup returns. Callers must null-check these before use.
     */
    public final Guideline bottomGuideline;

    public final MaterialButton configureButton;

    public final CardView contentCard;

    public final Guideline leftGuideline;

    public final AppCompatTextView logoutButton;

    public final Guideline rightGuideline;

    public final NestedScrollView scrollView;

    public final AppCompatTextView titleText;

    public final Guideline topGuideline;

    public final AppCompatTextView twoAuthInfoNote;

    /**
     * The constructor is private, so a null can only reach it through the six optional parameters,
     * never through the five required ones.
     */
    private ConfigureTwoFactorAuthBinding(
            View rootView,
            AppCompatImageView authyIcon,
            Guideline bottomGuideline,
            MaterialButton configureButton,
            CardView contentCard,
            Guideline leftGuideline,
            AppCompatTextView logoutButton,
            Guideline rightGuideline,
            NestedScrollView scrollView,
            AppCompatTextView titleText,
            Guideline topGuideline,
            AppCompatTextView twoAuthInfoNote) {
        this.rootView = rootView;
        this.authyIcon = authyIcon;
        this.bottomGuideline = bottomGuideline;
        this.configureButton = configureButton;
        this.contentCard = contentCard;
        this.leftGuideline = leftGuideline;
        this.logoutButton = logoutButton;
        this.rightGuideline = rightGuideline;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.topGuideline = topGuideline;
        this.twoAuthInfoNote = twoAuthInfoNote;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Required lookups first store their id in id and break out on null; the exception after the
     * block then names that id. Optional lookups pass their id straight to ViewFinder.find without
     * touching id. A later failure therefore still reports the required view that was missing,
     * never an optional one.
     */
    public static ConfigureTwoFactorAuthBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.authy_icon;
            AppCompatImageView authyIcon = (AppCompatImageView) ViewFinder.find(rootView, id);
            if (authyIcon == null) {
                break missingId;
            }

            // Optional view: may be null
            Guideline bottomGuideline = (Guideline) ViewFinder.find(rootView, R.id.bottom_guideline);

            id = R.id.configure_button;
            MaterialButton configureButton = (MaterialButton) ViewFinder.find(rootView, id);
            if (configureButton == null) {
                break missingId;
            }

            // Optional views: may be null
            CardView contentCard = (CardView) ViewFinder.find(rootView, R.id.content_card);
            Guideline leftGuideline = (Guideline) ViewFinder.find(rootView, R.id.left_guideline);

            id = R.id.logout_button;
            AppCompatTextView logoutButton = (AppCompatTextView) ViewFinder.find(rootView, id);
            if (logoutButton == null) {
                break missingId;
            }

            // Optional views: may be null
            Guideline rightGuideline = (Guideline) ViewFinder.find(rootView, R.id.right_guideline);
            NestedScrollView scrollView = (NestedScrollView) ViewFinder.find(rootView, R.id.scroll_view);

            id = R.id.title_text;
            AppCompatTextView titleText = (AppCompatTextView) ViewFinder.find(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Optional view: may be null
            Guideline topGuideline = (Guideline) ViewFinder.find(rootView, R.id.top_guideline);

            id = R.id.two_auth_info_note;
            AppCompatTextView twoAuthInfoNote = (AppCompatTextView) ViewFinder.find(rootView, id);
            if (twoAuthInfoNote == null) {
                break missingId;
            }

            return new ConfigureTwoFactorAuthBinding(rootView, authyIcon, bottomGuideline,
                configureButton, contentCard, leftGuideline, logoutButton, rightGuideline,
                scrollView, titleText, topGuideline, twoAuthInfoNote);
        }
        // This line is reached only through a break, so id is always the required id whose lookup
        // came back null. For example, if configure_button is absent, the message names that
        // resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ConfigureTwoFactorAuthBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        // parent is passed only so the layout can resolve its layout parameters; attaching is left
        // to the check below. That way bind receives the inflated root rather than the parent.
        View view = inflater.inflate(R.layout.configure_two_factor_auth_layout, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }
}
