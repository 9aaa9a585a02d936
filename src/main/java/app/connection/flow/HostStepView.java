/*
 * Shows the connection log for a host with start over and edit host actions. render copies the log
 * text, enables start over and shows edit host as the step says, then scrolls the log to its end
 * and moves focus to edit host when shown or otherwise to start over. Clicks go to the presenter's
 * onConnectClicked and onEditHostClicked. Attach and reset use the shared no-op defaults, and
 * detach callbacks run at once.
 */
package app.connection.flow;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.ui.binding.ConnectionLogsBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class HostStepView implements StepView<NewConnectionFlowDialog.ConnectionFlowDialogState.ConnectionLogsState> {
    private final ConnectionLogsBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public HostStepView(ConnectionLogsBinding binding, NewConnectionFlowPresenter presenter) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void bindListeners() {
        // The start over button triggers onConnectClicked on the presenter; there is no separate
        // restart call.
        this.binding.startOverButton.setOnClickListener(new View.OnClickListener() {
            private void onConnectClick(HostStepView stepView, View view) {
                Intrinsics.checkNotNullParameter(stepView, "this$0");
                stepView.presenter.onConnectClicked();
            }

            @Override
            public void onClick(View view) {
                onConnectClick(HostStepView.this, view);
            }
        });

        this.binding.editHostButton.setOnClickListener(new View.OnClickListener() {
            private void onEditHostClick(HostStepView stepView, View view) {
                Intrinsics.checkNotNullParameter(stepView, "this$0");
                stepView.presenter.onEditHostClicked();
            }

            @Override
            public void onClick(View view) {
                onEditHostClick(HostStepView.this, view);
            }
        });
    }

    @Override
    public void render(NewConnectionFlowDialog.ConnectionFlowDialogState.ConnectionLogsState step) {
        Intrinsics.checkNotNullParameter(step, "step");
        this.binding.startOverButton.setEnabled(step.isStartOverEnabled());
        this.binding.connectionLogsOutput.setText(step.getLogs());
        View materialButton = this.binding.editHostButton;
        Intrinsics.checkNotNullExpressionValue(materialButton, "binding.editHostButton");
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        materialButton.setVisibility(!step.isEditHostVisible() ? View.GONE : View.VISIBLE);
        // Posting defers the scroll until after the new log text has been laid out; scrolling
        // right away would use the old content height and stop short of the last lines.
        this.binding.connectionLogsOutput.post(new Runnable() {
            @Override
            public final void run() {
                HostStepView.scrollLogsToBottom(HostStepView.this);
            }
        });
        // Focus follows visibility: a GONE edit host button cannot take focus, so start over
        // receives it instead.
        if (step.isEditHostVisible()) {
            this.binding.editHostButton.requestFocus();
        } else {
            this.binding.startOverButton.requestFocus();
        }
    }

    // Scrolls the logs to their end
    private static final void scrollLogsToBottom(HostStepView stepView) {
        Intrinsics.checkNotNullParameter(stepView, "this$0");
        // FOCUS_DOWN scrolls to the bottom of the logs.
        stepView.binding.connectionLogsScrollView.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void onAttach() {
        StepView.StepViewDefaults.defaultOnAttach(this);
    }

    @Override
    public void onReset() {
        StepView.StepViewDefaults.defaultOnReset(this);
    }

    @Override
    public void runOnDetach(Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Runs the callback immediately instead of dropping it as the shared default does.
        callback.invoke();
    }

    @Override
    public void withPasswordField(Function1<? super TextInputEditText, Unit> callback) {
        StepView.StepViewDefaults.defaultWithPasswordField(this, callback);
    }
}
