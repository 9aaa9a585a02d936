/*
 * Drives the username step: render fills the host-specific description and the button states from
 * an IdentityPrompt. The continue button sends the typed name to the presenter as skipped, and the
 * save-and-continue button sends it as saved. The identity button calls onUsernameCancelled.
 * onAttach disables the input layout and the identity button. onReset enables the layout and
 * restores the identity button to the state the last render chose.
 */
package app.connection.flow;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.ui.binding.UsernameInputBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class UsernameStepView implements StepView<NewConnectionFlowDialog.ConnectionFlowDialogState.IdentityPrompt> {

	private final UsernameInputBinding binding;
	private final NewConnectionFlowPresenter presenter;

	/**
	 * Last value of isIdentitySelectionEnabled seen by render, so onReset does not turn the
	 * identity button on when the prompt disabled it; false before any render.
	 */
	private boolean inputEnabled;

	public UsernameStepView(@NonNull UsernameInputBinding binding,
							@NonNull NewConnectionFlowPresenter presenter) {
		this.binding = binding;
		this.presenter = presenter;
	}

	@Override
	public void onAttach() {
		binding.usernameInputLayout.setEnabled(false);
		binding.selectIdentityButton.setEnabled(false);
	}

	@Override
	public void bindListeners() {
		binding.continueButton.setOnClickListener(v -> presenter.onUsernameSkipped(String.valueOf(binding.usernameInputField.getText())));
		binding.saveAndContinueButton.setOnClickListener(v -> presenter.onUsernameSaved(String.valueOf(binding.usernameInputField.getText())));
		binding.selectIdentityButton.setOnClickListener(v -> presenter.onUsernameCancelled());

		// The keyboard action clicks whichever continue button is currently shown
		binding.usernameInputField.setOnEditorActionListener((v, actionId, event) -> {
			boolean handled = false;

			// Same rule as the other step views: key-down or no event, and either an action id
			// sharing a bit with IME_ACTION_DONE or IME_NULL.
			if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && ((actionId & EditorInfo.IME_ACTION_DONE) != 0 || actionId == EditorInfo.IME_NULL)) {
				boolean openHosts = binding.saveAndContinueButton.getVisibility() == View.VISIBLE;
				if (openHosts) {
					binding.saveAndContinueButton.performClick();
				} else {
					binding.continueButton.performClick();
				}
				handled = true;
			}

			return handled;
		});
	}

	@Override
	public void render(@NonNull NewConnectionFlowDialog.ConnectionFlowDialogState.IdentityPrompt step) {
		// Puts the host title into the localized request string, which is then parsed as HTML so
		// its markup shows as styling.
		final String formattedText = binding.getRoot().getContext().getString(R.string.connection_flow_host_username_request, step.getHostTitle());

		// Clears earlier input before the new prompt shows.
		binding.usernameInputField.setText(null);
		binding.usernameNumberDescription.setText(HtmlCompat.fromHtml(formattedText, HtmlCompat.FROM_HTML_MODE_LEGACY));

		binding.selectIdentityButton.setEnabled(step.isIdentitySelectionEnabled());
		inputEnabled = step.isIdentitySelectionEnabled();
		binding.saveAndContinueButton.setVisibility(step.isSaveAndContinueVisible() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void withPasswordField(@NonNull Function1<? super TextInputEditText, Unit> block) {
		final TextInputEditText field = binding.usernameInputField;
		// Runs the block at once, on the username field.
		block.invoke(field);
	}

	@Override
	public void onReset() {
		binding.usernameInputLayout.setEnabled(true);
		binding.selectIdentityButton.setEnabled(inputEnabled);
	}

	@Override
	public void runOnDetach(Function0<Unit> action) {
		StepView.StepViewDefaults.defaultRunOnDetach(this, action);
	}

}
