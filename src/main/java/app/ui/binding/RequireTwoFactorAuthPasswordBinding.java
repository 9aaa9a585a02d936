/*
 * Binds the views of the require_two_factor_auth_password_layout layout, where some views are
 * required and others may be absent. inflate creates the tree without attaching it, adds it to the
 * parent if asked, and hands the root to bind. bind requires the action bar, confirm button,
 * password field, info note and input layout, and throws a NullPointerException naming the first
 * one missing. The guidelines, content card and scroll view are looked up without a check and
 * stored as null when not found. The root is kept as a plain View, not cast to a layout type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

import app.ui.binding.ViewFinder;

public final class RequireTwoFactorAuthPasswordBinding {

    /**
     * Kept as a plain View, so bind accepts any root type without a cast.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ActionBarBinding actionBar;

    /**
     * Nullable because bind stores whatever the lookup returned; a layout without this guideline
     * yields null here, and callers must check before use.
     */
    @Nullable
    public final Guideline bottomGuideline;

    @NonNull
    public final MaterialButton confirmButton;

    /**
     * May be null for the same reason as the guidelines. Only its absence is tolerated: a found
     * view of another type still fails the cast.
     */
    @Nullable
    public final CardView contentCard;

    @NonNull
    public final MaterialEditText editTextPassword;

    @NonNull
    public final AppCompatTextView enterPasswordInfoNote;

    @Nullable
    public final Guideline leftGuideline;

    @NonNull
    public final TextInputLayout passwordInputLayout;

    @Nullable
    public final Guideline rightGuideline;

    /**
     * Optional like the card; null whenever the layout has no scroll_view.
     */
    @Nullable
    public final NestedScrollView scrollView;

    @Nullable
    public final Guideline topGuideline;

    private RequireTwoFactorAuthPasswordBinding(@NonNull View rootView,
            @NonNull ActionBarBinding actionBar, @Nullable Guideline bottomGuideline,
            @NonNull MaterialButton confirmButton, @Nullable CardView contentCard,
            @NonNull MaterialEditText editTextPassword,
            @NonNull AppCompatTextView enterPasswordInfoNote, @Nullable Guideline leftGuideline,
            @NonNull TextInputLayout passwordInputLayout, @Nullable Guideline rightGuideline,
            @Nullable NestedScrollView scrollView, @Nullable Guideline topGuideline) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.bottomGuideline = bottomGuideline;
        this.confirmButton = confirmButton;
        this.contentCard = contentCard;
        this.editTextPassword = editTextPassword;
        this.enterPasswordInfoNote = enterPasswordInfoNote;
        this.leftGuideline = leftGuideline;
        this.passwordInputLayout = passwordInputLayout;
        this.rightGuideline = rightGuideline;
        this.scrollView = scrollView;
        this.topGuideline = topGuideline;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * attachToRoot is false, so the parent only provides layout parameters. With attachToParent
     * true, the view is added through addView, which needs a non-null parent.
     */
    @NonNull
    public static RequireTwoFactorAuthPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.server.auditor.ssh.client.R.layout.require_two_factor_auth_password_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RequireTwoFactorAuthPasswordBinding bind(@NonNull View rootView) {
        // Id of the last looked-up required view, named in the error if that view is missing
        int id;
        // Required lookups set id before searching, so on failure the label exits with id naming
        // that view. Optional lookups pass their id directly and leave id alone. For example, if
        // bottom_guideline and then confirm_button are both absent, the guideline becomes null and
        // the error still names confirm_button.
        missingId: {
            id = R.id.action_bar;
            View actionBar = ViewFinder.findChildViewById(rootView, id);
            if (actionBar != null) {
                ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);
                // Optional: there is no null check, so a missing bottom guideline does not stop
                // bind.
                Guideline bottomGuideline = (Guideline) ViewFinder.findChildViewById(rootView,
                        com.server.auditor.ssh.client.R.id.bottom_guideline);
                id = com.server.auditor.ssh.client.R.id.confirm_button;
                MaterialButton confirmButton = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
                if (confirmButton != null) {
                    CardView contentCard = (CardView) ViewFinder.findChildViewById(rootView,
                            com.server.auditor.ssh.client.R.id.content_card);
                    id = com.server.auditor.ssh.client.R.id.edit_text_password;
                    MaterialEditText editTextPassword = (MaterialEditText) ViewFinder.findChildViewById(rootView, id);
                    if (editTextPassword != null) {
                        id = com.server.auditor.ssh.client.R.id.enter_password_info_note;
                        AppCompatTextView enterPasswordInfoNote = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                        if (enterPasswordInfoNote != null) {
                            Guideline leftGuideline = (Guideline) ViewFinder.findChildViewById(rootView,
                                    com.server.auditor.ssh.client.R.id.left_guideline);
                            id = com.server.auditor.ssh.client.R.id.password_input_layout;
                            TextInputLayout passwordInputLayout = (TextInputLayout) ViewFinder.findChildViewById(rootView, id);
                            if (passwordInputLayout != null) {
                                Guideline rightGuideline = (Guideline) ViewFinder.findChildViewById(rootView,
                                        com.server.auditor.ssh.client.R.id.right_guideline);
                                NestedScrollView scrollView = (NestedScrollView) ViewFinder.findChildViewById(rootView,
                                        com.server.auditor.ssh.client.R.id.scroll_view);
                                Guideline topGuideline = (Guideline) ViewFinder.findChildViewById(rootView,
                                        com.server.auditor.ssh.client.R.id.top_guideline);
                                // Reached once the five required views are found. The optional
                                // fields may be null here, and rootView is passed without a cast.
                                return new RequireTwoFactorAuthPasswordBinding(rootView,
                                        binding_actionBar, bottomGuideline,
                                        confirmButton, contentCard,
                                        editTextPassword, enterPasswordInfoNote,
                                        leftGuideline, passwordInputLayout,
                                        rightGuideline, scrollView, topGuideline
                                        );
                            }
                        }
                    }
                }
            }
        }
        // Only the required views can lead here; the message names the last id assigned, which is
        // the missing one.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
