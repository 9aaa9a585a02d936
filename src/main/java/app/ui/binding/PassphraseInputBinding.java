/*
 * Holds typed references to a passphrase entry screen: a key icon, header and footer texts, a text
 * input field with its layout, two buttons arranged by a Flow helper, and guidelines. bind is the
 * only way in. It looks up thirteen children by id through ViewFinder, all required, and returns
 * an instance only when every one is found. The first absent child ends binding with a
 * NullPointerException naming its id, and the root must be a ConstraintLayout. Without an inflate
 * method, callers must bind a tree they already hold.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

import app.ui.binding.ViewFinder;

public final class PassphraseInputBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A ConstraintLayout helper rather than a drawn view, yet it is found by id and required like
     * the others.
     */
    @NonNull
    public final Flow buttonsFlow;

    @NonNull
    public final MaterialButton continueButton;

    @NonNull
    public final Guideline endGuide;

    @NonNull
    public final AppCompatTextView footerText;

    @NonNull
    public final AppCompatTextView headerText;

    @NonNull
    public final AppCompatImageView keyIcon;

    /**
     * The edit field and the TextInputLayout below are bound separately, and both must be present.
     */
    @NonNull
    public final TextInputEditText passphraseInputField;

    @NonNull
    public final TextInputLayout passphraseInputLayout;

    @NonNull
    public final AppCompatTextView passwordDescription;

    @NonNull
    public final MaterialButton saveAndContinueButton;

    @NonNull
    public final ConstraintLayout sshKeySingleItemView;

    @NonNull
    public final Guideline startGuide;

    @NonNull
    public final Guideline topGuide;

    /**
     * Called only from bind after all thirteen lookups have succeeded, so the non-null annotations
     * hold for every field.
     */
    private PassphraseInputBinding(@NonNull ConstraintLayout rootView,
            @NonNull Flow buttonsFlow, @NonNull MaterialButton continueButton,
            @NonNull Guideline endGuide, @NonNull AppCompatTextView footerText,
            @NonNull AppCompatTextView headerText, @NonNull AppCompatImageView keyIcon,
            @NonNull TextInputEditText passphraseInputField,
            @NonNull TextInputLayout passphraseInputLayout,
            @NonNull AppCompatTextView passwordDescription,
            @NonNull MaterialButton saveAndContinueButton,
            @NonNull ConstraintLayout sshKeySingleItemView, @NonNull Guideline startGuide,
            @NonNull Guideline topGuide) {
        this.rootView = rootView;
        this.buttonsFlow = buttonsFlow;
        this.continueButton = continueButton;
        this.endGuide = endGuide;
        this.footerText = footerText;
        this.headerText = headerText;
        this.keyIcon = keyIcon;
        this.passphraseInputField = passphraseInputField;
        this.passphraseInputLayout = passphraseInputLayout;
        this.passwordDescription = passwordDescription;
        this.saveAndContinueButton = saveAndContinueButton;
        this.sshKeySingleItemView = sshKeySingleItemView;
        this.startGuide = startGuide;
        this.topGuide = topGuide;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups run in field order, and each sets id first so a break reports the right view. If
     * both footer_text and header_text are missing, only footer_text is reported, because the
     * block is left at the first gap and later ids are never looked up.
     */
    @NonNull
    public static PassphraseInputBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.buttons_flow;
            Flow buttonsFlow = ViewFinder.findChildViewById(rootView, id);
            if (buttonsFlow == null) {
                break missingId;
            }

            id = R.id.continue_button;
            MaterialButton continueButton = ViewFinder.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }

            id = R.id.end_guide;
            Guideline endGuide = ViewFinder.findChildViewById(rootView, id);
            if (endGuide == null) {
                break missingId;
            }

            id = R.id.footer_text;
            AppCompatTextView footerText = ViewFinder.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = R.id.header_text;
            AppCompatTextView headerText = ViewFinder.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            id = R.id.key_icon;
            AppCompatImageView keyIcon = ViewFinder.findChildViewById(rootView, id);
            if (keyIcon == null) {
                break missingId;
            }

            id = R.id.passphrase_input_field;
            TextInputEditText passphraseInputField = ViewFinder.findChildViewById(rootView, id);
            if (passphraseInputField == null) {
                break missingId;
            }

            id = R.id.passphrase_input_layout;
            TextInputLayout passphraseInputLayout = ViewFinder.findChildViewById(rootView, id);
            if (passphraseInputLayout == null) {
                break missingId;
            }

            id = R.id.password_description;
            AppCompatTextView passwordDescription = ViewFinder.findChildViewById(rootView, id);
            if (passwordDescription == null) {
                break missingId;
            }

            id = R.id.save_and_continue_button;
            MaterialButton saveAndContinueButton = ViewFinder.findChildViewById(rootView, id);
            if (saveAndContinueButton == null) {
                break missingId;
            }

            id = R.id.ssh_key_single_item_view;
            ConstraintLayout sshKeySingleItemView = ViewFinder.findChildViewById(rootView, id);
            if (sshKeySingleItemView == null) {
                break missingId;
            }

            id = R.id.start_guide;
            Guideline startGuide = ViewFinder.findChildViewById(rootView, id);
            if (startGuide == null) {
                break missingId;
            }

            id = R.id.top_guide;
            Guideline topGuide = ViewFinder.findChildViewById(rootView, id);
            if (topGuide == null) {
                break missingId;
            }

            // The root is cast only here, so a root that is not a ConstraintLayout fails with
            // ClassCastException after every child has been found.
            return new PassphraseInputBinding((ConstraintLayout) rootView, buttonsFlow,
                    continueButton, endGuide, footerText, headerText, keyIcon,
                    passphraseInputField, passphraseInputLayout, passwordDescription,
                    saveAndContinueButton, sshKeySingleItemView, startGuide, topGuide);
        }
        // getResourceName converts the id held at the break into its package:id/name form for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
