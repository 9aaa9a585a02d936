/*
 * Handles the port prompt step. render prefills the port and shows the save-and-continue button
 * only when saving is allowed. It also attaches a TextWatcher that checks each edit against an
 * upper limit of 65535; a failing value shows an error and turns both buttons off. The continue
 * button sends the port with onPortEntered and save-and-continue with onPortSaveAndContinue; each
 * first detaches the watcher stored in portWatcher. An editor action on the field presses
 * whichever button path is visible.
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
import app.ui.binding.PortNumberInputBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import kotlin.Unit;

public final class PortStepBinder implements StepView<NewConnectionFlowDialog.ConnectionFlowDialogState.PortPrompt> {
    private final PortNumberInputBinding binding;
    private final NewConnectionFlowPresenter presenter;
    /**
     * Holds the watcher added by the latest render so the click handlers can remove it. It stays
     * null until render runs.
     */
    private TextWatcher portWatcher;

    public PortStepBinder(PortNumberInputBinding binding, NewConnectionFlowPresenter presenter) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void onAttach() {
        binding.portInputLayout.setEnabled(false);
    }

    @Override
    public void bindListeners() {
        binding.continueButton.setOnClickListener(this::onCancelPortClicked);
        binding.saveAndContinueButton.setOnClickListener(this::onContinuePortClicked);
        binding.portInputField.setOnEditorActionListener(this::onPortEditorAction);
    }

    @Override
    public void render(NewConnectionFlowDialog.ConnectionFlowDialogState.PortPrompt step) {
        Intrinsics.checkNotNullParameter(step, "step");
        // An empty port leaves the field's current text untouched rather than clearing it.
        if (step.getPort().length() > 0) {
            binding.portInputField.setText(step.getPort());
        }
        View saveAndContinueButton = binding.saveAndContinueButton;
        Intrinsics.checkNotNullExpressionValue(saveAndContinueButton, "binding.saveAndContinueButton");
        saveAndContinueButton.setVisibility(step.getCanSave() ? View.VISIBLE : View.GONE);
        TextView portInputField = binding.portInputField;
        Intrinsics.checkNotNullExpressionValue(portInputField, "binding.portInputField");
        // The watcher is added after the prefill above, so it does not check the prefilled text;
        // only later edits are checked.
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
                    // as 0 and never does. Values above 65535 do too: "65536" disables both
                    // buttons, while "65535" enables them.
                    String text = String.valueOf(s);
                    Integer port = StringsKt.toIntOrNull(text);
                    boolean tooManyDigits = port == null && text.matches("\\d+");
                    // Negative numbers parse and pass this check: "-1" clears the error and
                    // enables both buttons.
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
                    // A parse failure is logged and only the error text is cleared; the buttons
                    // keep whatever state the last check gave them.
                    Logger.CrashReporter.logException(exception);
                    binding.portInputLayout.setError(null);
                }
            }
        };
        // Each render adds another watcher, and portWatcher keeps only the newest one.
        portInputField.addTextChangedListener(textWatcher);
        portWatcher = textWatcher;
    }

    @Override
    public void withPasswordField(Function1<? super TextInputEditText, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // For this step, the port field is what the password-field callback receives.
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

    private final void onCancelPortClicked(View v) {
        // The watcher is removed before submitting, so edits made afterwards no longer toggle the
        // buttons or the error.
        binding.portInputField.removeTextChangedListener(portWatcher);
        presenter.onPortEntered(String.valueOf(binding.portInputField.getText()));
    }

    private final void onContinuePortClicked(View v) {
        binding.portInputField.removeTextChangedListener(portWatcher);
        presenter.onPortSaveAndContinue(String.valueOf(binding.portInputField.getText()));
    }

    private final boolean onPortEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // The same action test as the other input steps: an id with a bit of 6 set, or IME_NULL.
        // The visible save-and-continue button wins, so with canSave true, Enter saves the port;
        // otherwise it only continues.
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
