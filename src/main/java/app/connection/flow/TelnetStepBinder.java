/*
 * Handles the Telnet step, which takes a port and a command. render prefills both fields and shows
 * save-and-continue only when saving is allowed. It also attaches a TextWatcher to the port field
 * that rejects values above 65535. The continue button sends port and command with
 * onPortAndCommandEntered, and save-and-continue uses onPortAndCommandSaveAndContinue; each first
 * detaches the watcher kept in portWatcher. The editor action listener sits on the command field,
 * so Enter there submits, while the port field only gets validation.
 */
package app.connection.flow;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import logging.Logger;
import app.ui.binding.CommandPortBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import kotlin.Unit;

public final class TelnetStepBinder implements StepView<NewConnectionFlowDialog.ConnectionFlowDialogState.TelnetPrompt> {
    private final CommandPortBinding binding;
    private final NewConnectionFlowPresenter presenter;
    /**
     * Holds the latest watcher added by render. It is null before the first render and replaced
     * each time render runs.
     */
    private TextWatcher portWatcher;

    public TelnetStepBinder(CommandPortBinding binding, NewConnectionFlowPresenter presenter) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void onAttach() {
        // Only the port layout is disabled while attached; the command field is not touched here.
        binding.portInputLayout.setEnabled(false);
    }

    @Override
    public void bindListeners() {
        binding.continueButton.setOnClickListener(this::onCancelTelnetClicked);
        binding.saveAndContinueButton.setOnClickListener(this::onContinueTelnetClicked);
        binding.commandInputField.setOnEditorActionListener(this::onTelnetEditorAction);
    }

    @Override
    public void render(NewConnectionFlowDialog.ConnectionFlowDialogState.TelnetPrompt step) {
        Intrinsics.checkNotNullParameter(step, "step");
        // An empty port keeps the field's existing text, but the command is always overwritten
        // with the step's value.
        if (step.getPort().length() > 0) {
            binding.portInputField.setText(step.getPort());
        }
        binding.commandInputField.setText(step.getCommand());
        View saveAndContinueButton = binding.saveAndContinueButton;
        Intrinsics.checkNotNullExpressionValue(saveAndContinueButton, "binding.saveAndContinueButton");
        saveAndContinueButton.setVisibility(step.getCanSave() ? View.VISIBLE : View.GONE);
        TextView portInputField = binding.portInputField;
        Intrinsics.checkNotNullExpressionValue(portInputField, "binding.portInputField");
        // Added after the prefill, so the port written above is not checked until the user edits
        // it.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // toIntOrNull gives null for empty or non-numeric text and for digits beyond
                    // Int range. Digits beyond Int range raise the error; other null text counts
                    // as 0 and never does. Values above 65535 do too: "70000" disables both
                    // buttons, while "23" enables them.
                    String text = String.valueOf(s);
                    Integer port = StringsKt.toIntOrNull(text);
                    boolean tooManyDigits = port == null && text.matches("\\d+");
                    // Negative input passes: "-23" parses to -23, which is not above 65535, so the
                    // error clears and both buttons are enabled.
                    if (tooManyDigits || (port != null ? port : 0) > 65535) {
                        binding.portInputLayout.setError(binding.getRoot().getContext().getString(R.string.error_incorrect_port));
                        binding.continueButton.setEnabled(false);
                        binding.saveAndContinueButton.setEnabled(false);
                    } else {
                        binding.portInputLayout.setError(null);
                        binding.continueButton.setEnabled(true);
                        binding.saveAndContinueButton.setEnabled(true);
                    }
                } catch (NumberFormatException exception) {
                    // A thrown parse error is logged and clears the error text, but it leaves the
                    // buttons as the last check set them.
                    Logger.CrashReporter.logException(exception);
                    binding.portInputLayout.setError(null);
                }
            }
        };
        portInputField.addTextChangedListener(textWatcher);
        portWatcher = textWatcher;
    }

    @Override
    public void withPasswordField(Function1<? super TextInputEditText, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The port field, not the command field, goes to the password-field callback.
        callback.invoke(binding.portInputField);
    }

    @Override
    public void runOnDetach(Function0<Unit> callback) {
        StepView.StepViewDefaults.defaultRunOnDetach(this, callback);
    }

    @Override
    public void onReset() {
        binding.portInputLayout.setEnabled(true);
    }

    private final void onCancelTelnetClicked(View v) {
        binding.portInputField.removeTextChangedListener(portWatcher);
        // The watcher is removed before both texts go to the presenter, so no later edit re-runs
        // the port check.
        presenter.onPortAndCommandEntered(String.valueOf(binding.portInputField.getText()), String.valueOf(binding.commandInputField.getText()));
    }

    private final void onContinueTelnetClicked(View v) {
        binding.portInputField.removeTextChangedListener(portWatcher);
        presenter.onPortAndCommandSaveAndContinue(String.valueOf(binding.portInputField.getText()), String.valueOf(binding.commandInputField.getText()));
    }

    private final boolean onTelnetEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // An id with a bit of 6 set, or IME_NULL, submits through the visible button path:
        // save-and-continue when canSave made it visible, continue otherwise.
        if ((actionId & 6) != 0 || actionId == EditorInfo.IME_NULL) {
            View saveAndContinueButton = binding.saveAndContinueButton;
            Intrinsics.checkNotNullExpressionValue(saveAndContinueButton, "binding.saveAndContinueButton");
            if (saveAndContinueButton.getVisibility() == View.VISIBLE) {
                binding.saveAndContinueButton.performClick();
            } else {
                binding.continueButton.performClick();
            }
            return true;
        }
        return false;
    }
}
