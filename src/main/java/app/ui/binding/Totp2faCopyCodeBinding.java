/*
 * Binds the views of the TOTP copy-code layout, with required buttons and text views alongside
 * optional layout helpers. inflate builds the tree without attaching it, adds it to the parent if
 * asked, and passes the root to bind. bind requires the action bar, the continue, copy and
 * open-provider buttons, the code field and its description, and throws a NullPointerException
 * naming the first missing one. The guidelines, content card and scroll view are stored as found,
 * null included. The root stays a plain View.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;

import app.ui.binding.ViewFinder;

public final class Totp2faCopyCodeBinding {

    /**
     * Plain View root with no cast applied, so any root type is accepted.
     */
    @NonNull
    private final View rootView;

    /**
     * Nested binding made from the action_bar view, through which the bar's own children are
     * reached.
     */
    @NonNull
    public final ActionBarBinding actionBar;

    /**
     * Nullable because it is filled with the raw lookup result; absence leaves null, and callers
     * must check.
     */
    @Nullable
    public final Guideline bottomGuideline;

    /**
     * Optional card, null when the layout has no content_card; a found view of another type still
     * fails the cast.
     */
    @Nullable
    public final CardView contentCard;

    @NonNull
    public final MaterialButton continueButton;

    @NonNull
    public final MaterialButton copyButton;

    @Nullable
    public final Guideline leftGuideline;

    @NonNull
    public final MaterialButton open2faProviderAppButton;

    @Nullable
    public final Guideline rightGuideline;

    @Nullable
    public final NestedScrollView scrollView;

    @Nullable
    public final Guideline topGuideline;

    /**
     * Required text view; bind fails if it is missing, unlike the guidelines around it.
     */
    @NonNull
    public final TextView totp2faCodeField;

    @NonNull
    public final TextView totp2faCopyCodeDescription;

    private Totp2faCopyCodeBinding(@NonNull View rootView, @NonNull ActionBarBinding actionBar,
            @Nullable Guideline bottomGuideline, @Nullable CardView contentCard,
            @NonNull MaterialButton continueButton, @NonNull MaterialButton copyButton,
            @Nullable Guideline leftGuideline,
            @NonNull MaterialButton open2faProviderAppButton, @Nullable Guideline rightGuideline,
            @Nullable NestedScrollView scrollView, @Nullable Guideline topGuideline,
            @NonNull TextView totp2faCodeField, @NonNull TextView totp2faCopyCodeDescription) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.bottomGuideline = bottomGuideline;
        this.contentCard = contentCard;
        this.continueButton = continueButton;
        this.copyButton = copyButton;
        this.leftGuideline = leftGuideline;
        this.open2faProviderAppButton = open2faProviderAppButton;
        this.rightGuideline = rightGuideline;
        this.scrollView = scrollView;
        this.topGuideline = topGuideline;
        this.totp2faCodeField = totp2faCodeField;
        this.totp2faCopyCodeDescription = totp2faCopyCodeDescription;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * attachToRoot false lets the parent supply layout parameters without attaching.
     * attachToParent true then adds the view, which requires a non-null parent.
     */
    @NonNull
    public static Totp2faCopyCodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.totp_2fa_copy_code_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static Totp2faCopyCodeBinding bind(@NonNull View rootView) {
        // Id of the last looked-up required view, named in the error if that view is missing
        int id;
        // Required lookups assign id first and nest the rest under a null check; optional lookups
        // use their id inline and leave id unchanged. For example, if content_card and copy_button
        // are both absent, contentCard is null, id was last set to copy_button, and the error
        // names copy_button.
        missingId: {
            id = R.id.action_bar;
            View actionBar = ViewFinder.findChildViewById(rootView, id);
            if (actionBar != null) {
                ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);
                // Optional: the result is kept without a check, so a missing guideline does not
                // end bind.
                Guideline bottomGuideline = (Guideline) ViewFinder.findChildViewById(rootView,
                        com.server.auditor.ssh.client.R.id.bottom_guideline);
                CardView contentCard = (CardView) ViewFinder.findChildViewById(rootView,
                        com.server.auditor.ssh.client.R.id.content_card);
                id = com.server.auditor.ssh.client.R.id.continue_button;
                MaterialButton continueButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
                if (continueButton != null) {
                    id = com.server.auditor.ssh.client.R.id.copy_button;
                    MaterialButton copyButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
                    if (copyButton != null) {
                        Guideline leftGuideline = (Guideline) ViewFinder.findChildViewById(rootView,
                                com.server.auditor.ssh.client.R.id.left_guideline);
                        id = com.server.auditor.ssh.client.R.id.open_2fa_provider_app_button;
                        MaterialButton open2faProviderAppButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
                        if (open2faProviderAppButton != null) {
                            Guideline rightGuideline = (Guideline) ViewFinder.findChildViewById(rootView,
                                    com.server.auditor.ssh.client.R.id.right_guideline);
                            NestedScrollView scrollView = (NestedScrollView) ViewFinder.findChildViewById(rootView,
                                    com.server.auditor.ssh.client.R.id.scroll_view);
                            Guideline topGuideline = (Guideline) ViewFinder.findChildViewById(rootView,
                                    com.server.auditor.ssh.client.R.id.top_guideline);
                            id = com.server.auditor.ssh.client.R.id.totp_2fa_code_field;
                            TextView totp2faCodeField = (TextView) ViewFinder.findChildViewById(rootView, id);
                            if (totp2faCodeField != null) {
                                id = com.server.auditor.ssh.client.R.id.totp_2fa_copy_code_description;
                                TextView totp2faCopyCodeDescription = (TextView) ViewFinder.findChildViewById(rootView, id);
                                if (totp2faCopyCodeDescription != null) {
                                    // Reached when all six required views are present. Optional
                                    // ones may be null, and rootView is passed as is.
                                    return new Totp2faCopyCodeBinding(rootView, binding_actionBar,
                                            bottomGuideline, contentCard,
                                            continueButton, copyButton, leftGuideline,
                                            open2faProviderAppButton, rightGuideline,
                                            scrollView, topGuideline,
                                            totp2faCodeField,
                                            totp2faCopyCodeDescription);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only a failed required lookup leads here. getResourceName turns the id into its
        // package:type/entry name for the exception text.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
