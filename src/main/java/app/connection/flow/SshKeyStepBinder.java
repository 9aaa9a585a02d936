/*
 * Lists the SSH keys offered for a host and reports the tapped key to the presenter together with
 * the save-to-host switch. bindListeners creates the adapter with this binder as its item
 * listener. onAttach, render and onReset all use that adapter, so bindListeners must run before
 * any of them. render swaps the adapter's key list for the step's keys and ends with onReset,
 * whose notifyDataSetChanged redraws the list.
 */
package app.connection.flow;

import android.graphics.Point;
import android.text.Spanned;
import android.view.View;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.database.ItemEventListener;
import app.database.SelectionListener;
import app.sshkeys.SshKeyListAdapter;
import app.ui.binding.SshKeyListBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class SshKeyStepBinder implements StepView<NewConnectionFlowDialog.ConnectionFlowDialogState.KeyPrompt>, ItemEventListener {
    private final SshKeyListBinding binding;
    private final NewConnectionFlowPresenter presenter;
    /**
     * Null until bindListeners runs; it owns the list that onItemClick indexes into.
     */
    private SshKeyListAdapter adapter;

    public SshKeyStepBinder(SshKeyListBinding binding, NewConnectionFlowPresenter presenter) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void onAttach() {
        binding.sshKeyList.setEnabled(false);
        binding.saveToHostSwitch.setEnabled(false);
        binding.sshKeyList.setEnabled(false);
        // Item selection is switched off on the adapter and the rows are redrawn; onReset undoes
        // both.
        adapter.setItemSelectable(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindListeners() {
        adapter = new SshKeyListAdapter(this);
        binding.sshKeyList.setAdapter(adapter);
        binding.sshKeyList.setLayoutManager(new LinearLayoutManager(binding.getRoot().getContext()));
    }

    @Override
    public void render(NewConnectionFlowDialog.ConnectionFlowDialogState.KeyPrompt step) {
        Intrinsics.checkNotNullParameter(step, "step");
        String format = binding
                .getRoot()
                .getContext()
                .getString(R.string.connection_flow_host_select_ssh_key_request, step.getHostTitle());
        Intrinsics.checkNotNullExpressionValue(format, "binding.root.context.get… step.hostTitle\n        )");
        final Spanned description = HtmlCompat.fromHtml(format, HtmlCompat.FROM_HTML_MODE_LEGACY);
        binding.selectSshKeyDescription.setText(description);
        // The switch is checked from saveToHost alone. With saveToHost true and canSaveToHost
        // false it is gone yet checked, and onItemClick then passes true.
        binding.saveToHostSwitch.setChecked(step.getSaveToHost());
        View saveToHostSwitch = binding.saveToHostSwitch;
        Intrinsics.checkNotNullExpressionValue(saveToHostSwitch, "binding.saveToHostSwitch");
        saveToHostSwitch.setVisibility(step.getCanSaveToHost() ? View.VISIBLE : View.GONE);
        // The list is cleared and refilled in place; the adapter learns of the change only through
        // the onReset call below.
        adapter.getSshKeys().clear();
        adapter.getSshKeys().addAll(step.getSshKeys());
        onReset();
    }

    @Override
    public void withPasswordField(Function1<? super TextInputEditText, Unit> callback) {
        StepView.StepViewDefaults.defaultWithPasswordField(this, callback);
    }

    @Override
    public void onReset() {
        binding.sshKeyList.setEnabled(true);
        binding.saveToHostSwitch.setEnabled(true);
        binding.sshKeyList.setEnabled(true);
        adapter.setItemSelectable(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void runOnDetach(Function0<Unit> callback) {
        StepView.StepViewDefaults.defaultRunOnDetach(this, callback);
    }

    @Override
    public boolean onItemDrag(int position, Point touchPoint, SelectionListener selectionListener) {
        // Returning false leaves drag and long-click unhandled, so only plain taps do anything in
        // this step.
        return false;
    }

    @Override
    public void onItemClick(int position, SelectionListener selectionListener) {
        // The position indexes the adapter's current key list, which render refilled, and the
        // switch is read at tap time.
        presenter.onSshKeySelected(adapter.getSshKeys().get(position), binding.saveToHostSwitch.isChecked());
    }

    @Override
    public boolean onItemLongClick(int position, SelectionListener selectionListener) {
        return false;
    }
}
