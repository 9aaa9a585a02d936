/*
 * Drives the port step: render fills the field from a PortPrompt and attaches a TextWatcher that
 * checks the typed port on every edit. When the port is out of range, the watcher shows an error
 * and disables both buttons. The watcher is kept in portWatcher so each button can detach it
 * before the text goes to the presenter through onPortBack or onPortSaved; the next render
 * attaches a new one. The input layout is disabled in onAttach and enabled again by onReset.
 */
package app.connection.flow;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.ui.binding.PortInputBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import logging.Logger;

import kotlin.Unit;

public final class PortInputStepView implements StepView<NewConnectionFlowDialog.ConnectionFlowDialogState.PortPrompt> {

	private final PortInputBinding binding;
	private final NewConnectionFlowPresenter presenter;

	/**
	 * Holds the watcher added by the latest render; it is null until render runs.
	 */
	private TextWatcher portWatcher;

	public PortInputStepView(@NonNull PortInputBinding binding,
							 @NonNull NewConnectionFlowPresenter presenter) {
		this.binding = binding;
		this.presenter = presenter;
	}

	@Override
	public void onAttach() {
		binding.portInputLayout.setEnabled(false);
	}

	@Override
	public void bindListeners() {
		binding.continueButton.setOnClickListener(v -> {
			// Stops validation before the text is handed to the presenter.
			binding.portInputField.removeTextChangedListener(portWatcher);
			presenter.onPortBack(String.valueOf(binding.portInputField.getText()));
		});

		binding.saveAndContinueButton.setOnClickListener(v -> {
			binding.portInputField.removeTextChangedListener(portWatcher);
			presenter.onPortSaved(String.valueOf(binding.portInputField.getText()));
		});

		// The keyboard action clicks whichever continue button is currently shown
		binding.portInputField.setOnEditorActionListener((v, actionId, event) -> {
			boolean handled = false;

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
	public void render(@NonNull NewConnectionFlowDialog.ConnectionFlowDialogState.PortPrompt step) {
		// An empty port leaves whatever text the field already holds.
		if (step.getPort().length() > 0) {
			binding.portInputField.setText(step.getPort());
		}

		binding.saveAndContinueButton.setVisibility(step.isSaveAndContinueVisible() ? View.VISIBLE : View.GONE);

		// Created after the setText above, so the text set by render is not checked until the next
		// edit.
		final TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Text that is not a number counts as 0; digits beyond Int range do not
					String text = String.valueOf(s);
					// toIntOrNull gives null both for non-numeric text and for digit strings
					// beyond Int range.
					Integer port = kotlin.text.StringsKt.toIntOrNull(text);
					boolean tooManyDigits = port == null && text.matches("\\d+");
					// Examples: "22" passes, and "70000" fails because it is above 65535.
					// "99999999999" fails as too many digits. "" and "abc" count as 0 and pass,
					// and "-1" passes because only the upper bound is checked.
					if (tooManyDigits || (port != null ? port.intValue() : 0) > 65535) {
						binding.portInputLayout.setError(binding.getRoot().getContext().getString(R.string.error_incorrect_port));
						binding.continueButton.setEnabled(false);
						binding.saveAndContinueButton.setEnabled(false);
					} else {
						binding.portInputLayout.setError(null);
						binding.continueButton.setEnabled(true);
						binding.saveAndContinueButton.setEnabled(true);
					}
				} catch (NumberFormatException e) {
					// Reports the exception and clears the error, but leaves both buttons in
					// whatever state they were in.
					Logger.CrashReporter.reportException(e);
					binding.portInputLayout.setError(null);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		};
		binding.portInputField.addTextChangedListener(watcher);
		// Remembered so that a button click removes exactly this watcher.
		portWatcher = watcher;
	}

	@Override
	public void withPasswordField(@NonNull Function1<? super TextInputEditText, Unit> block) {
		final TextInputEditText field = binding.portInputField;
		block.invoke(field);
	}

	@Override
	public void onReset() {
		binding.portInputLayout.setEnabled(true);
	}

	@Override
	public void runOnDetach(Function0<Unit> action) {
		StepView.StepViewDefaults.defaultRunOnDetach(this, action);
	}

}
