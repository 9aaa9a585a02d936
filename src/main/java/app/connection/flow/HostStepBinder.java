/*
 * Drives the protocol choice step for a host. render writes the request message, the save-to-host
 * switch and the subtitles for SSH, Mosh and Telnet. bindListeners wires each protocol's pencil
 * icon to its settings callback and each protocol item to its selection callback. onAttach
 * disables the icons, the items and the switch, and onReset re-enables the same seven views.
 * Selections read the switch at click time, so the state that render leaves on it decides what the
 * presenter receives.
 */
package app.connection.flow;

import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.core.text.HtmlCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.ui.binding.ProtocolItemsBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class HostStepBinder implements StepView<NewConnectionFlowDialog.ConnectionFlowDialogState.HostPrompt> {
    private final ProtocolItemsBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public HostStepBinder(ProtocolItemsBinding binding, NewConnectionFlowPresenter presenter) {
        Intrinsics.checkNotNullParameter(binding, "view");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void onAttach() {
        binding.sshPencilIcon.setEnabled(false);
        binding.moshPencilIcon.setEnabled(false);
        binding.telnetPencilIcon.setEnabled(false);
        binding.sshItem.setEnabled(false);
        binding.moshItem.setEnabled(false);
        binding.telnetItem.setEnabled(false);
        binding.saveToHostSwitch.setEnabled(false);
    }

    @Override
    public void bindListeners() {
        // Each pencil icon leads to its protocol's settings and each item row to its protocol's
        // selection; the presenter call inside each handler shows which is which.
        binding.sshPencilIcon.setOnClickListener(this::onAddHostClicked);
        binding.moshPencilIcon.setOnClickListener(this::onAddGroupClicked);
        binding.telnetPencilIcon.setOnClickListener(this::onAddTagClicked);
        binding.sshItem.setOnClickListener(this::onSaveCredentialsChanged);
        binding.moshItem.setOnClickListener(this::onSaveKeyChanged);
        binding.telnetItem.setOnClickListener(this::onSaveUsernameChanged);

    }

    @Override
    public void onReset() {
        binding.sshPencilIcon.setEnabled(true);
        binding.moshPencilIcon.setEnabled(true);
        binding.telnetPencilIcon.setEnabled(true);
        binding.sshItem.setEnabled(true);
        binding.moshItem.setEnabled(true);
        binding.telnetItem.setEnabled(true);
        binding.saveToHostSwitch.setEnabled(true);
    }

    @Override
    public void render(NewConnectionFlowDialog.ConnectionFlowDialogState.HostPrompt step) {
        Intrinsics.checkNotNullParameter(step, "step");
        final String message;
        // A non-empty alias picks the template that takes both alias and host. An empty alias
        // falls back to the template with only the host, e.g. alias "" with host "db" uses the
        // no-alias string.
        if (step.getAlias().length() > 0) {
            message = binding.getRoot().getContext().getString(R.string.connection_flow_select_protocol_request, step.getAlias(), step.getHost());
        } else {
            message = binding.getRoot().getContext().getString(R.string.connection_flow_select_protocol_request_no_alias, step.getHost());
        }
        Intrinsics.checkNotNullExpressionValue(message, "if (step.alias.isNotEmpt…s\n            )\n        }");
        final Spanned description = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY);
        Intrinsics.checkNotNullExpressionValue(description, "fromHtml(message, FROM_HTML_MODE_LEGACY)");
        binding.requestMessageView.setText(description);
        View saveToHostSwitch = binding.saveToHostSwitch;
        Intrinsics.checkNotNullExpressionValue(saveToHostSwitch, "view.saveToHostSwitch");
        // The switch is checked only when the step both wants and allows saving, so a hidden
        // switch is always unchecked. For example, saveToHost true with canSaveToHost false gives
        // a gone, unchecked switch, and the selection handlers then pass false.
        saveToHostSwitch.setVisibility(step.getCanSaveToHost() ? View.VISIBLE : View.GONE);
        binding.saveToHostSwitch.setChecked(step.getSaveToHost() && step.getCanSaveToHost());
        {
            // A null parameter string leaves the subtitle's current text as it was, so a reused
            // view can keep showing text from an earlier render.
            final String value = step.getSshParams();
            if (value != null) {
                binding.sshParams.setText(binding.getRoot().getResources().getString(R.string.connection_flow_ssh_param_subtitle_variable, value));
            }
        }
        {
            final String value = step.getMoshParams();
            if (value != null) {
                // Unlike the SSH and Telnet subtitles, the Mosh parameters are shown raw and
                // truncated from the start, so the end of a long value stays visible.
                binding.moshParams.setEllipsize(TextUtils.TruncateAt.START);
                binding.moshParams.setText(value);
            }
        }
        {
            final String value = step.getTelnetParams();
            if (value != null) {
                binding.telnetParams.setText(binding.getRoot().getResources().getString(R.string.connection_flow_telnet_param_subtitle_variable, value));
            }
        }
    }

    @Override
    public void withPasswordField(Function1<? super TextInputEditText, Unit> callback) {
        StepView.StepViewDefaults.defaultWithPasswordField(this, callback);
    }

    @Override
    public void runOnDetach(Function0<Unit> callback) {
        StepView.StepViewDefaults.defaultRunOnDetach(this, callback);
    }

    private final void onAddHostClicked(View view) {
        presenter.onSshSettingsClicked();
    }

    private final void onAddGroupClicked(View view) {
        presenter.onMoshSettingsClicked();
    }

    private final void onAddTagClicked(View view) {
        presenter.onTelnetSettingsClicked();
    }

    /**
     * Reads the switch at click time, so the user's latest toggle counts rather than the value
     * render set.
     */
    private final void onSaveCredentialsChanged(View view) {
        presenter.onSshSelected(binding.saveToHostSwitch.isChecked());
    }

    private final void onSaveKeyChanged(View view) {
        presenter.onMoshSelected(binding.saveToHostSwitch.isChecked());
    }

    private final void onSaveUsernameChanged(View view) {
        presenter.onTelnetSelected(binding.saveToHostSwitch.isChecked());
    }
}
