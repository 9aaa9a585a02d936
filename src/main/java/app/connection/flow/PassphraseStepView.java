/*
 * Drives the passphrase step of the new-connection dialog: render fills the header, footer and
 * button visibility from a PassphrasePrompt, and bindListeners wires both continue buttons and the
 * keyboard action to the presenter. After either button sends the typed text, the field switches
 * to password display and its content is replaced, so the real secret no longer stays in the view.
 * The input layout is disabled in onAttach and enabled again only by onReset.
 */
package app.connection.flow;

import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.ui.binding.PassphraseInputBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class PassphraseStepView implements StepView<NewConnectionFlowDialog.ConnectionFlowDialogState.PassphrasePrompt> {

	private final PassphraseInputBinding binding;
	private final NewConnectionFlowPresenter presenter;

	public PassphraseStepView(@NonNull PassphraseInputBinding binding,
							  @NonNull NewConnectionFlowPresenter presenter) {
		this.binding = binding;
		this.presenter = presenter;
	}

	@Override
	public void onAttach() {
		binding.passphraseInputLayout.setEnabled(false);
	}

	@Override
	public void bindListeners() {
		binding.continueButton.setOnClickListener(v -> {
			// Sends the text through onPasswordSubmitted. The text is read before the field is
			// overwritten below, so the presenter gets what was typed.
			presenter.onPasswordSubmitted(String.valueOf(binding.passphraseInputField.getText()));

			// Replace the entered secret with a mask of the same length
			binding.passphraseInputField.setTransformationMethod(new PasswordTransformationMethod());
			final TextInputEditText field = binding.passphraseInputField;
			final CharSequence text = field.getText();
			field.setText(text != null ? PasswordMask.ofLength(text.length()) : null);
		});

		binding.saveAndContinueButton.setOnClickListener(v -> {
			// Same steps as the continue button, except the text goes to onPassphraseSubmitted.
			presenter.onPassphraseSubmitted(String.valueOf(binding.passphraseInputField.getText()));

			binding.passphraseInputField.setTransformationMethod(new PasswordTransformationMethod());
			final TextInputEditText field = binding.passphraseInputField;
			final CharSequence text = field.getText();
			field.setText(text != null ? PasswordMask.ofLength(text.length()) : null);
		});

		// The keyboard action clicks whichever continue button is currently shown
		binding.passphraseInputField.setOnEditorActionListener((v, actionId, event) -> {
			boolean handled = false;

			// Reacts to key-down, or to a soft-keyboard action with no key event, so the key-up of
			// a hardware Enter does not click a second time. The bit test accepts any action id
			// that shares a bit with IME_ACTION_DONE (6). That includes DONE, GO (2) and NEXT (5).
			// IME_NULL (0) covers Enter from a hardware keyboard.
			if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && ((actionId & EditorInfo.IME_ACTION_DONE) != 0 || actionId == EditorInfo.IME_NULL)) {
				boolean openHosts = binding.saveAndContinueButton.getVisibility() == View.VISIBLE;
				if (openHosts) {
					binding.saveAndContinueButton.performClick();
				} else {
					binding.continueButton.performClick();
				}
				// Returning true consumes the action, so the editor's default handling does not
				// also run.
				handled = true;
			}

			return handled;
		});
	}

	@Override
	public void render(@NonNull NewConnectionFlowDialog.ConnectionFlowDialogState.PassphrasePrompt step) {
		// Clears any earlier entry or mask before the new prompt shows.
		binding.passphraseInputField.setText(null);

		binding.headerText.setText(step.getHeader());
		binding.footerText.setText(step.getFooter());

		binding.saveAndContinueButton.setVisibility(step.isSaveAndContinueVisible() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void withPasswordField(@NonNull Function1<? super TextInputEditText, Unit> block) {
		final TextInputEditText field = binding.passphraseInputField;
		// Runs the block at once, on the passphrase field itself.
		block.invoke(field);
	}

	@Override
	public void onReset() {
		binding.passphraseInputLayout.setEnabled(true);
	}

	@Override
	public void runOnDetach(Function0<Unit> action) {
		StepView.StepViewDefaults.defaultRunOnDetach(this, action);
	}

}
