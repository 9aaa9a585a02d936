/*
 * Prompts for a host password and passes it to the presenter. render clears the field, shows the
 * request message and shows or hides the save button as the step says. The visibility button and
 * the save button both read the field, send its text to the presenter as onPasswordChanged or
 * onPasswordSubmitted, switch the field to a password transformation and replace the text with a
 * same-length mask. The keyboard action clicks save when it is visible and the visibility button
 * otherwise. onAttach disables the form container, onReset clears the field and enables it, and
 * withPasswordField hands the field to a caller.
 */
package app.connection.flow;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.ui.binding.PasswordInputStepBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PasswordStepView implements StepView<NewConnectionFlowDialog.ConnectionFlowDialogState.PasswordPrompt> {
    private final PasswordInputStepBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public PasswordStepView(PasswordInputStepBinding binding, NewConnectionFlowPresenter presenter) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void render(NewConnectionFlowDialog.ConnectionFlowDialogState.PasswordPrompt step) {
        Intrinsics.checkNotNullParameter(step, "step");
        Context context = this.binding.getRoot().getContext();
        // The host title is the only format argument.
        String format = context.getString(R.string.connection_flow_host_password_request, step.getHostTitle());
        Intrinsics.checkNotNullExpressionValue(format, "binding.root.context.get\u2026 step.hostTitle\n        )");
        // Clearing first means text or a mask left from an earlier step is not shown again.
        binding.passwordInputField.setText((CharSequence) null);
        binding.requestMessageView.setText(HtmlCompat.fromHtml(format, HtmlCompat.FROM_HTML_MODE_LEGACY));
        View materialButton = binding.saveAndContinueButton;
        Intrinsics.checkNotNullExpressionValue(materialButton, "binding.saveAndContinueButton");
        // The editor action below reads this visibility to pick which button to click.
        materialButton.setVisibility(!step.isSaveVisible() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void runOnDetach(Function0<Unit> callback) {
        StepViewDefaults.defaultRunOnDetach(this, callback);
    }

    @Override
    public void bindListeners() {
        this.binding.passwordVisibilityButton.setOnClickListener(new View.OnClickListener() {
            private void onPasswordVisibilityClick(PasswordStepView stepView, View view) {
                Intrinsics.checkNotNullParameter(stepView, "this$0");
                NewConnectionFlowPresenter newConnectionFlowPresenter = stepView.presenter;
                // The text is read and sent before the mask replaces it, so the presenter gets the
                // typed value; String.valueOf turns a null text into the string null.
                newConnectionFlowPresenter.onPasswordChanged(String.valueOf(stepView.binding.passwordInputField.getText()));
                // A new PasswordTransformationMethod is set on each click, so the field ends up
                // hidden whatever its state before.
                stepView.binding.passwordInputField.setTransformationMethod(new PasswordTransformationMethod());
                // Replace the entered text with a mask of the same length
                TextInputEditText passwordField = stepView.binding.passwordInputField;
                CharSequence text = passwordField.getText();
                // Example: a seven-character entry becomes a seven-character mask, so a later read
                // of the field returns the mask, not the password.
                passwordField.setText(text != null ? PasswordMask.ofLength(text.length()) : null);
            }

            @Override
            public void onClick(View view) {
                onPasswordVisibilityClick(PasswordStepView.this, view);
            }
        });

        this.binding.saveAndContinueButton.setOnClickListener(new View.OnClickListener() {
            private void onSaveClick(PasswordStepView stepView, View view) {
                Intrinsics.checkNotNullParameter(stepView, "this$0");
                NewConnectionFlowPresenter newConnectionFlowPresenter = stepView.presenter;
                // Same sequence as the visibility button, but the presenter receives it as a
                // submission.
                newConnectionFlowPresenter.onPasswordSubmitted(String.valueOf(stepView.binding.passwordInputField.getText()));
                stepView.binding.passwordInputField.setTransformationMethod(new PasswordTransformationMethod());
                // Replace the entered text with a mask of the same length
                TextInputEditText passwordField = stepView.binding.passwordInputField;
                CharSequence text = passwordField.getText();
                passwordField.setText(text != null ? PasswordMask.ofLength(text.length()) : null);
            }

            @Override
            public void onClick(View view) {
                onSaveClick(PasswordStepView.this, view);
            }
        });

        this.binding.passwordInputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            private boolean onEditorAction(PasswordStepView stepView, TextView textView, int actionId, KeyEvent event) {
                Intrinsics.checkNotNullParameter(stepView, "this$0");
                // A null event means an IME action. Otherwise only key-down counts, so the matching
                // key-up is not handled twice.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The action id passes when it shares any bit with IME_ACTION_DONE or equals
                    // IME_NULL, as sent for an Enter key; with DONE being 6, ids 2 and 4 also
                    // pass.
                    if (((actionId & EditorInfo.IME_ACTION_DONE) != 0) || actionId == EditorInfo.IME_NULL) {
                        View materialButton = stepView.binding.saveAndContinueButton;
                        Intrinsics.checkNotNullExpressionValue(materialButton, "binding.saveAndContinueButton");
                        if (materialButton.getVisibility() == View.VISIBLE) {
                            stepView.binding.saveAndContinueButton.performClick();
                        } else {
                            stepView.binding.passwordVisibilityButton.performClick();
                        }
                        // Returning true marks the action handled; other action ids and key-up
                        // events return false and fall through to default handling.
                        return true;
                    }
                    return false;
                }
                return false;
            }

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                return onEditorAction(PasswordStepView.this, textView, actionId, event);
            }
        });
    }

    @Override
    public void onAttach() {
        // setEnabled does not cascade to child views, so only the container itself is disabled
        // here.
        this.binding.formContainer.setEnabled(false);
    }

    @Override
    public void onReset() {
        // Clears any typed text or mask before the form is enabled again.
        this.binding.passwordInputField.setText((CharSequence) null);
        this.binding.formContainer.setEnabled(true);
    }

    @Override
    public void withPasswordField(Function1<? super TextInputEditText, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        TextInputEditText textInputEditText = this.binding.passwordInputField;
        Intrinsics.checkNotNullExpressionValue(textInputEditText, "binding.passwordInputField");
        // The only step view here that invokes the callback; the other views use the default,
        // which never calls it.
        callback.invoke(textInputEditText);
    }
}
