/*
 * Runs a keyboard-interactive prompt. render shows the step's prompt and clears the input. The
 * continue button, or an editor action, sends the typed answer to the presenter, and the cancel
 * button reports a cancel. After sending, the field is masked so the answer is no longer shown in
 * plain text. onAttach disables the input layout and onReset enables it again.
 */
package app.connection.flow;

import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.ui.binding.KeyboardInteractiveStepBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class PasswordStepBinder implements StepView<NewConnectionFlowDialog.ConnectionFlowDialogState.InteractivePrompt> {
    private final KeyboardInteractiveStepBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public PasswordStepBinder(KeyboardInteractiveStepBinding binding, NewConnectionFlowPresenter presenter) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void onAttach() {
        binding.inputLayout.setEnabled(false);
    }

    @Override
    public void bindListeners() {
        binding.continueButton.setOnClickListener(this::onPasswordEntered);
        binding.cancelButton.setOnClickListener(this::onPasswordNextClicked);
        binding.interactiveInputField.setOnEditorActionListener(this::onPasswordEditorAction);
    }

    @Override
    public void render(NewConnectionFlowDialog.ConnectionFlowDialogState.InteractivePrompt step) {
        Intrinsics.checkNotNullParameter(step, "step");
        binding.promptText.setText(step.getPrompt());
        // Clearing the field on each render keeps an answer to one prompt out of the next prompt.
        binding.interactiveInputField.setText(null);
    }

    @Override
    public void withPasswordField(Function1<? super TextInputEditText, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Unlike the binders that use the default helper, this one hands its own input field to
        // the callback.
        callback.invoke(binding.interactiveInputField);
    }

    @Override
    public void runOnDetach(Function0<Unit> callback) {
        StepView.StepViewDefaults.defaultRunOnDetach(this, callback);
    }

    @Override
    public void onReset() {
        binding.inputLayout.setEnabled(true);
    }

    private final void onPasswordNextClicked(View v) {
        presenter.onInteractiveInputCancelled();
    }

    private final void onPasswordEntered(View view) {
        // The answer is read and sent before any change to the field, because the next lines
        // overwrite its text.
        presenter.onInteractiveInputEntered(String.valueOf(binding.interactiveInputField.getText()));
        binding.interactiveInputField.setTransformationMethod(new PasswordTransformationMethod());
        TextInputEditText interactiveInputField = binding.interactiveInputField;
        // Replace the sent input with a mask of the same length
        interactiveInputField.setText(interactiveInputField.getText() != null  ? PasswordMask.ofLength(interactiveInputField.getText().length()) : null);
    }

    private final boolean onPasswordEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the key-down event acts, so a hardware Enter press fires once and not again on
        // release. A soft keyboard action arrives with a null event and passes this check.
        if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // Any action id with a bit of 6 set counts: 2 counts because 2 & 6 is 2, while 1 gives 0
        // and is ignored. IME_NULL also counts. The step is submitted through the continue button
        // so that the same handler runs.
        if ((actionId & 6) != 0 || actionId == EditorInfo.IME_NULL) {
            binding.continueButton.performClick();
            return true;
        }
        return false;
    }
}
