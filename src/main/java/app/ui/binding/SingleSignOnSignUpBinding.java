/*
 * Binds the single sign-on sign-up layout, rooted in a LinearLayout, to typed fields, including
 * nested bindings for the action bar and the passphrase-strength section. bind looks up each id in
 * a fixed order and constructs the instance when all required views are found. content_card is the
 * one lookup without a null check, so its field may hold null. The root is exposed both through
 * getRoot and the container field, which reference the same object. Any other missing id ends in a
 * NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class SingleSignOnSignUpBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ActionBarBinding actionBar;

    /**
     * bind stores whatever the lookup returns without a null check, so code using this field must
     * test it for null.
     */
    @Nullable
    public final CardView contentCard;

    @NonNull
    public final MaterialButton continueButton;

    @NonNull
    public final MaterialEditText passphraseInputField;

    @NonNull
    public final TextInputLayout passphraseInputLayout;

    @NonNull
    public final PassphraseStrengthBinding passphraseStrengthSection;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * The same object as rootView, cast again in bind rather than looked up by id.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final LinearLayout singleSignOnSignUpLayout;

    private SingleSignOnSignUpBinding(@NonNull LinearLayout rootView,
            @NonNull ActionBarBinding actionBar, @Nullable CardView contentCard,
            @NonNull MaterialButton continueButton, @NonNull MaterialEditText passphraseInputField,
            @NonNull TextInputLayout passphraseInputLayout,
            @NonNull PassphraseStrengthBinding passphraseStrengthSection,
            @NonNull NestedScrollView scrollView, @NonNull LinearLayout container,
            @NonNull LinearLayout singleSignOnSignUpLayout) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.contentCard = contentCard;
        this.continueButton = continueButton;
        this.passphraseInputField = passphraseInputField;
        this.passphraseInputLayout = passphraseInputLayout;
        this.passphraseStrengthSection = passphraseStrengthSection;
        this.scrollView = scrollView;
        this.container = container;
        this.singleSignOnSignUpLayout = singleSignOnSignUpLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * attachToParent is passed to the inflater as false so the parent only supplies layout
     * parameters; addView attaches afterwards and needs a non-null parent when attachToParent is
     * true.
     */
    @NonNull
    public static SingleSignOnSignUpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.single_sign_on_sign_up, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SingleSignOnSignUpBinding bind(@NonNull View rootView) {
        int id;
        View view;
        id = com.facebook.stetho.R.id.action_bar;
        view = ViewFinder.find(rootView, id);
        if (view != null) {
            ActionBarBinding actionBar = ActionBarBinding.bind(view);
            // No null test follows, so a missing content card leaves contentCard null and binding
            // continues; id is overwritten at once, so the final message can never name this view.
            id = R.id.content_card;
            CardView contentCard = (CardView) ViewFinder.find(rootView, id);
            id = R.id.continue_button;
            MaterialButton continueButton = (MaterialButton) ViewFinder.find(rootView, id);
            if (continueButton != null) {
                id = R.id.passphrase_input_field;
                MaterialEditText passphraseInputField = (MaterialEditText) ViewFinder.find(rootView, id);
                if (passphraseInputField != null) {
                    id = R.id.passphrase_input_layout;
                    TextInputLayout passphraseInputLayout = (TextInputLayout) ViewFinder.find(rootView, id);
                    if (passphraseInputLayout != null) {
                        // This view is not cast; PassphraseStrengthBinding.bind wraps it, in the
                        // same way the action bar is wrapped above.
                        id = R.id.passphrase_strength_section;
                        view = ViewFinder.find(rootView, id);
                        if (view != null) {
                            PassphraseStrengthBinding passphraseStrengthSection = PassphraseStrengthBinding.bind(view);
                            id = R.id.scroll_view;
                            NestedScrollView scrollView = (NestedScrollView) ViewFinder.find(rootView, id);
                            if (scrollView != null) {
                                // The root serves as the container without any lookup, so this
                                // step cannot cause a failure.
                                LinearLayout container = (LinearLayout) rootView;
                                id = R.id.single_sign_on_sign_up_layout;
                                LinearLayout singleSignOnSignUpLayout = (LinearLayout) ViewFinder.find(rootView,
                                        id);
                                if (singleSignOnSignUpLayout != null) {
                                    return new SingleSignOnSignUpBinding((LinearLayout) rootView, actionBar,
                                            contentCard, continueButton, passphraseInputField,
                                            passphraseInputLayout, passphraseStrengthSection, scrollView,
                                            container, singleSignOnSignUpLayout);
                                }
                            }
                        }
                    }
                }
            }
        }
        // id is the last required lookup that returned null, for example
        // single_sign_on_sign_up_layout if only that view is absent.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
