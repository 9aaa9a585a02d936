/*
 * Collects the views of new_crypto_forgot_password_fragment_layout into one object rooted at a
 * ConstraintLayout. The views include two text entry fields with their TextInputLayout wrappers,
 * several ProgressBar and status text views, a PasswordStrengthBar with its warning and suggestion
 * texts, and buttons. inflate builds the tree and passes its root to bind. bind checks
 * twenty-three child IDs in a fixed order and throws naming the first one absent; otherwise it
 * casts the root and calls the private constructor. Two of those IDs, message and title, are read
 * from other packages' R classes rather than the app's own R.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.PasswordStrengthBar;

public final class NewCryptoForgotPasswordFragmentLayoutBinding {
    /**
     * Root passed to bind, stored cast to ConstraintLayout; scrollContent below is a separate
     * ScrollView inside it, not the root.
     */
    private final ConstraintLayout rootView;

    /**
     * Held as an image view, not as a button type.
     */
    public final AppCompatImageView backButton;

    /**
     * Typed as plain View, so callers get only the base View API; bind still requires a view with
     * this ID to exist.
     */
    public final View bottomDivider;

    public final AppCompatTextView checkPasswordHibpEvents;

    public final AppCompatTextView confirmationCodeStatus;

    public final MaterialButton continueButton;

    /**
     * The entry field and its TextInputLayout are found by separate IDs and stored as separate
     * fields, and bind requires both.
     */
    public final MaterialEditText enterNewPasswordField;

    public final TextInputLayout enterNewPasswordLayout;

    /**
     * The verification code entry and its layout follow the same rule: two IDs, two fields, both
     * required.
     */
    public final MaterialEditText enterVerificationCodeField;

    public final TextInputLayout enterVerificationCodeLayout;

    /**
     * This and the other ProgressBar and status text fields below are independent views; nothing
     * in this class links their visibility or state.
     */
    public final ProgressBar hibpCheckingProgress;

    public final AppCompatTextView hibpCheckingStatus;

    public final AppCompatTextView hibpInfo;

    /**
     * Found through the message ID from another package's R class, not the app's own R.
     */
    public final AppCompatTextView message;

    /**
     * If a view with this ID exists but is not a PasswordStrengthBar, the assignment in bind fails
     * with ClassCastException rather than the missing-view error. The same applies to every typed
     * field.
     */
    public final PasswordStrengthBar passwordStrengthBar;

    /**
     * The two suggestion views and the warning view are each required and each held in its own
     * field.
     */
    public final AppCompatTextView passwordStrengthSuggestion1;

    public final AppCompatTextView passwordStrengthSuggestion2;

    public final AppCompatTextView passwordStrengthWarning;

    public final AppCompatTextView progressStatus;

    public final ProgressBar progressView;

    /**
     * A ScrollView found among the root's descendants.
     */
    public final ScrollView scrollContent;

    public final ProgressBar sendingCodeProgress;

    public final AppCompatTextView sendingCodeStatus;

    /**
     * Found through the title ID from another package's R class.
     */
    public final AppCompatTextView title;

    /**
     * Called only from bind, once all twenty-three lookups have succeeded.
     */
    private NewCryptoForgotPasswordFragmentLayoutBinding(
            ConstraintLayout rootView,
            AppCompatImageView backButton,
            View bottomDivider,
            AppCompatTextView checkPasswordHibpEvents,
            AppCompatTextView confirmationCodeStatus,
            MaterialButton continueButton,
            MaterialEditText enterNewPasswordField,
            TextInputLayout enterNewPasswordLayout,
            MaterialEditText enterVerificationCodeField,
            TextInputLayout enterVerificationCodeLayout,
            ProgressBar hibpCheckingProgress,
            AppCompatTextView hibpCheckingStatus,
            AppCompatTextView hibpInfo,
            AppCompatTextView message,
            PasswordStrengthBar passwordStrengthBar,
            AppCompatTextView passwordStrengthSuggestion1,
            AppCompatTextView passwordStrengthSuggestion2,
            AppCompatTextView passwordStrengthWarning,
            AppCompatTextView progressStatus,
            ProgressBar progressView,
            ScrollView scrollContent,
            ProgressBar sendingCodeProgress,
            AppCompatTextView sendingCodeStatus,
            AppCompatTextView title) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.bottomDivider = bottomDivider;
        this.checkPasswordHibpEvents = checkPasswordHibpEvents;
        this.confirmationCodeStatus = confirmationCodeStatus;
        this.continueButton = continueButton;
        this.enterNewPasswordField = enterNewPasswordField;
        this.enterNewPasswordLayout = enterNewPasswordLayout;
        this.enterVerificationCodeField = enterVerificationCodeField;
        this.enterVerificationCodeLayout = enterVerificationCodeLayout;
        this.hibpCheckingProgress = hibpCheckingProgress;
        this.hibpCheckingStatus = hibpCheckingStatus;
        this.hibpInfo = hibpInfo;
        this.message = message;
        this.passwordStrengthBar = passwordStrengthBar;
        this.passwordStrengthSuggestion1 = passwordStrengthSuggestion1;
        this.passwordStrengthSuggestion2 = passwordStrengthSuggestion2;
        this.passwordStrengthWarning = passwordStrengthWarning;
        this.progressStatus = progressStatus;
        this.progressView = progressView;
        this.scrollContent = scrollContent;
        this.sendingCodeProgress = sendingCodeProgress;
        this.sendingCodeStatus = sendingCodeStatus;
        this.title = title;
    }

    /**
     * Returns the ConstraintLayout that bind received.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static NewCryptoForgotPasswordFragmentLayoutBinding bind(View rootView) {
        // id tracks the lookup in progress, so the error after the nested checks names the first
        // missing view in the order shown, from back_button through title.
        int id;
        id = R.id.back_button;
        AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, R.id.back_button);
        if (backButton != null) {
            id = R.id.bottom_divider;
            View bottomDivider = ViewBindings.findChildViewById(rootView, R.id.bottom_divider);
            if (bottomDivider != null) {
                id = R.id.check_password_hibp_events;
                AppCompatTextView checkPasswordHibpEvents = ViewBindings.findChildViewById(rootView, R.id.check_password_hibp_events);
                if (checkPasswordHibpEvents != null) {
                    id = R.id.confirmation_code_status;
                    AppCompatTextView confirmationCodeStatus = ViewBindings.findChildViewById(rootView, R.id.confirmation_code_status);
                    if (confirmationCodeStatus != null) {
                        id = R.id.continue_button;
                        MaterialButton continueButton = ViewBindings.findChildViewById(rootView, R.id.continue_button);
                        if (continueButton != null) {
                            id = R.id.enter_new_password_field;
                            MaterialEditText enterNewPasswordField = ViewBindings.findChildViewById(rootView, R.id.enter_new_password_field);
                            if (enterNewPasswordField != null) {
                                id = R.id.enter_new_password_layout;
                                TextInputLayout enterNewPasswordLayout = ViewBindings.findChildViewById(rootView, R.id.enter_new_password_layout);
                                if (enterNewPasswordLayout != null) {
                                    id = R.id.enter_verification_code_field;
                                    MaterialEditText enterVerificationCodeField = ViewBindings.findChildViewById(rootView, R.id.enter_verification_code_field);
                                    if (enterVerificationCodeField != null) {
                                        id = R.id.enter_verification_code_layout;
                                        TextInputLayout enterVerificationCodeLayout = ViewBindings.findChildViewById(rootView, R.id.enter_verification_code_layout);
                                        if (enterVerificationCodeLayout != null) {
                                            id = R.id.hibp_checking_progress;
                                            ProgressBar hibpCheckingProgress = ViewBindings.findChildViewById(rootView, R.id.hibp_checking_progress);
                                            if (hibpCheckingProgress != null) {
                                                id = R.id.hibp_checking_status;
                                                AppCompatTextView hibpCheckingStatus = ViewBindings.findChildViewById(rootView, R.id.hibp_checking_status);
                                                if (hibpCheckingStatus != null) {
                                                    id = R.id.hibp_info;
                                                    AppCompatTextView hibpInfo = ViewBindings.findChildViewById(rootView, R.id.hibp_info);
                                                    if (hibpInfo != null) {
                                                        // This ID comes from another package's R class. The
                                                        // lookup and the value recorded for the error both
                                                        // use it, so a miss here reports whatever resource
                                                        // name that value resolves to.
                                                        id = com.amazonaws.services.s3.R.id.message;
                                                        AppCompatTextView message = ViewBindings.findChildViewById(rootView, com.amazonaws.services.s3.R.id.message);
                                                        if (message != null) {
                                                            id = R.id.password_strength_bar;
                                                            PasswordStrengthBar passwordStrengthBar = ViewBindings.findChildViewById(rootView, R.id.password_strength_bar);
                                                            if (passwordStrengthBar != null) {
                                                                id = R.id.password_strength_suggestion1;
                                                                AppCompatTextView passwordStrengthSuggestion1 = ViewBindings.findChildViewById(rootView, R.id.password_strength_suggestion1);
                                                                if (passwordStrengthSuggestion1 != null) {
                                                                    id = R.id.password_strength_suggestion2;
                                                                    AppCompatTextView passwordStrengthSuggestion2 = ViewBindings.findChildViewById(rootView, R.id.password_strength_suggestion2);
                                                                    if (passwordStrengthSuggestion2 != null) {
                                                                        id = R.id.password_strength_warning;
                                                                        AppCompatTextView passwordStrengthWarning = ViewBindings.findChildViewById(rootView, R.id.password_strength_warning);
                                                                        if (passwordStrengthWarning != null) {
                                                                            id = R.id.progress_status;
                                                                            AppCompatTextView progressStatus = ViewBindings.findChildViewById(rootView, R.id.progress_status);
                                                                            if (progressStatus != null) {
                                                                                id = R.id.progress_view;
                                                                                ProgressBar progressView = ViewBindings.findChildViewById(rootView, R.id.progress_view);
                                                                                if (progressView != null) {
                                                                                    // findChildViewById searches within the root's
                                                                                    // children, so scroll_content may sit at any depth
                                                                                    // below the root.
                                                                                    id = R.id.scroll_content;
                                                                                    ScrollView scrollContent = ViewBindings.findChildViewById(rootView, R.id.scroll_content);
                                                                                    if (scrollContent != null) {
                                                                                        id = R.id.sending_code_progress;
                                                                                        ProgressBar sendingCodeProgress = ViewBindings.findChildViewById(rootView, R.id.sending_code_progress);
                                                                                        if (sendingCodeProgress != null) {
                                                                                            id = R.id.sending_code_status;
                                                                                            AppCompatTextView sendingCodeStatus = ViewBindings.findChildViewById(rootView, R.id.sending_code_status);
                                                                                            if (sendingCodeStatus != null) {
                                                                                                // Like message, the title ID is taken from another
                                                                                                // package's R class and is used for both the lookup
                                                                                                // and the error report.
                                                                                                id = com.facebook.stetho.R.id.title;
                                                                                                AppCompatTextView title = ViewBindings.findChildViewById(rootView, com.facebook.stetho.R.id.title);
                                                                                                if (title != null) {
                                                                                                    // Reached only when all twenty-three lookups pass;
                                                                                                    // the root cast here raises ClassCastException if
                                                                                                    // the root is not a ConstraintLayout.
                                                                                                    return new NewCryptoForgotPasswordFragmentLayoutBinding(
                                                                                                            (ConstraintLayout) rootView, backButton,
                                                                                                            bottomDivider, checkPasswordHibpEvents,
                                                                                                            confirmationCodeStatus, continueButton,
                                                                                                            enterNewPasswordField, enterNewPasswordLayout,
                                                                                                            enterVerificationCodeField,
                                                                                                            enterVerificationCodeLayout, hibpCheckingProgress,
                                                                                                            hibpCheckingStatus, hibpInfo, message, passwordStrengthBar,
                                                                                                            passwordStrengthSuggestion1,
                                                                                                            passwordStrengthSuggestion2,
                                                                                                            passwordStrengthWarning, progressStatus, progressView,
                                                                                                            scrollContent, sendingCodeProgress, sendingCodeStatus,
                                                                                                            title);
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
        }
        // Example: if every view through hibp_info is present but the message view is absent, id
        // holds the other package's message ID, and getResourceName turns it into text for the
        // message. An ID with no name makes getResourceName throw Resources.NotFoundException
        // instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * parent supplies layout parameters to inflate. addView is called on it only when
     * attachToParent is true, so it may be null otherwise.
     */
    public static NewCryptoForgotPasswordFragmentLayoutBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout's root, which bind needs,
        // instead of parent.
        View root = inflater.inflate(R.layout.new_crypto_forgot_password_fragment_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Fails with the missing-view exception if the inflated layout lacks any of the
        // twenty-three IDs.
        return bind(root);
    }
}
