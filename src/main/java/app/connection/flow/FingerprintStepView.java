/*
 * Shows the host key fingerprint for the user to confirm and forwards the confirmation to the
 * presenter. render fills an HTML-formatted message with the host title, algorithm and fingerprint
 * and focuses the continue button, and bindListeners wires that button to onContinueClicked.
 * onAttach disables the button and onReset enables it again, so clicks do nothing from attach
 * until reset. Detach callbacks go to the shared default and are never run.
 */
package app.connection.flow;

import android.content.Context;
import android.view.View;

import androidx.core.text.HtmlCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.ui.binding.RequestMessageBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FingerprintStepView implements StepView<NewConnectionFlowDialog.ConnectionFlowDialogState.FingerprintPrompt> {
    private final RequestMessageBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public FingerprintStepView(RequestMessageBinding binding, NewConnectionFlowPresenter presenter) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void render(NewConnectionFlowDialog.ConnectionFlowDialogState.FingerprintPrompt step) {
        Intrinsics.checkNotNullParameter(step, "step");
        Context context = this.binding.getRoot().getContext();
        // Arguments are passed in the order host title, algorithm, fingerprint, matching the
        // placeholders of the string resource.
        String format = context.getString(R.string.connection_flow_host_fingerprint_request, step.getHostTitle(), step.getAlgorithm(), step.getFingerprint());
        Intrinsics.checkNotNullExpressionValue(format, "binding.root.context.get\u2026tep.fingerprint\n        )");
        // Legacy HTML mode turns markup in the resource, such as bold tags around the fingerprint,
        // into styled spans.
        this.binding.requestMessageView.setText(HtmlCompat.fromHtml(format, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Focus goes to the continue button so a keyboard or D-pad press confirms without first
        // navigating to it.
        this.binding.saveAndContinueButton.requestFocus();
    }

    @Override
    public void runOnDetach(Function0<Unit> callback) {
        // The shared default checks that the callback is non-null but never calls it.
        StepView.StepViewDefaults.defaultRunOnDetach(this, callback);
    }

    @Override
    public void bindListeners() {
        this.binding.saveAndContinueButton.setOnClickListener(new View.OnClickListener() {
            private void onContinueClick(FingerprintStepView stepView, View view) {
                Intrinsics.checkNotNullParameter(stepView, "this$0");
                stepView.presenter.onContinueClicked();
            }

            @Override
            public void onClick(View view) {
                onContinueClick(FingerprintStepView.this, view);
            }
        });
    }

    @Override
    public void onAttach() {
        // Disabled while attached; a click has no effect until onReset enables the button again.
        this.binding.saveAndContinueButton.setEnabled(false);
    }

    @Override
    public void onReset() {
        this.binding.saveAndContinueButton.setEnabled(true);
    }

    @Override
    public void withPasswordField(Function1<? super TextInputEditText, Unit> callback) {
        StepView.StepViewDefaults.defaultWithPasswordField(this, callback);
    }
}
