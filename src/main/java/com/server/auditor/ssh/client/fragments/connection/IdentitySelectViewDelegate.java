/*
 * Drives the identity-picking step of a new-connection flow, made of an identity list, an add
 * button and a save-to-host switch. bindListeners must run first, because it creates the adapter
 * and layout manager that every later call uses. render fills the title, switch and list from the
 * step state and then calls onReset to unlock the controls. onAttach locks them again by disabling
 * the widgets, leaving selection mode and stopping vertical scrolling. A tap on a row reaches the
 * presenter through onItemClick, together with the switch state.
 */
package com.server.auditor.ssh.client.fragments.connection;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.connection.flow.StepView;
import app.database.ItemEventListener;
import app.database.SelectionListener;
import app.keys.IdentityListAdapter;
import app.ui.binding.IdentitySelectBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IdentitySelectViewDelegate
        implements StepView<NewConnectionFlowDialog.ConnectionFlowDialogState.IdentitySelectStep>, ItemEventListener {

    private final IdentitySelectBinding binding;
    private final NewConnectionFlowPresenter presenter;
    /**
     * Created in bindListeners and null until then; onAttach, onReset, render and onItemClick all
     * use it.
     */
    private IdentityListAdapter adapter;
    private IdentitySelectManager layoutManager;

    public IdentitySelectViewDelegate(IdentitySelectBinding binding, NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void bindListeners() {
        // The delegate itself is the item listener, so row taps land in onItemClick below.
        adapter = new IdentityListAdapter(this);
        binding.identitiesList.setHasFixedSize(true);
        binding.addButton.setOnClickListener(view -> presenter.onAddIdentityClick());

        binding.identitiesList.setAdapter(adapter);

        Context context = binding.getRoot().getContext();
        layoutManager = new IdentitySelectManager(context);
        binding.identitiesList.setLayoutManager(layoutManager);
    }

    @Override
    public void onAttach() {
        // Locks the whole step: the button, switch and list are disabled and the adapter leaves
        // selection mode.
        binding.addButton.setEnabled(false);
        binding.saveToHostSwitch.setEnabled(false);
        binding.identitiesList.setEnabled(false);
        layoutManager.setScrollEnabled(false);
        adapter.setSelectionMode(false);
        // Rebinds only the rows already present, so they redraw in the non-selectable state.
        adapter.notifyItemRangeChanged(0 ,adapter.getItemCount());
    }

    @Override
    public void onReset() {
        binding.addButton.setEnabled(true);
        binding.saveToHostSwitch.setEnabled(true);
        binding.identitiesList.setEnabled(true);

        // Scrolling is turned back on here, after onAttach turned it off.
        layoutManager.setScrollEnabled(true);
        adapter.setSelectionMode(true);
        // This full refresh is also what shows the rows that render has just swapped into the
        // adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void withPasswordField(Function1<? super TextInputEditText, Unit> action) {
        StepView.StepViewDefaults.defaultWithPasswordField(this, action);
    }

    @Override
    public void runOnDetach(Function0<Unit> callback) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "callback");
        callback.invoke();
    }

    @Override
    public void render(NewConnectionFlowDialog.ConnectionFlowDialogState.IdentitySelectStep step) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(step, "step");
        // The host title is formatted into the resource string, and the result is parsed as HTML
        // so markup in the resource shows as styled text.
        String string = binding.getRoot().getContext().getString(
                R.string.connection_flow_host_select_identity_request, step.getHostTitle()
        );
        binding.titleView.setText(HtmlCompat.fromHtml(string, HtmlCompat.FROM_HTML_MODE_LEGACY));
        binding.saveToHostSwitch.setChecked(step.isSaveToHostChecked());
        binding.saveToHostSwitch.setVisibility(
                step.isSaveToHostVisible() ? View.VISIBLE : View.GONE
        );
        // Clearing before refilling means identities from an earlier render never linger.
        adapter.getIdentities().clear();
        adapter.getIdentities().addAll(step.getIdentities());

        // Every render ends unlocked, whatever onAttach did before.
        onReset();
    }

    /**
     * A row drag does nothing here; the result is false in every case.
     */
    @Override
    public boolean onItemDrag(int position, Point point, SelectionListener selectionListener) {
        return false;
    }

    @Override
    public void onItemClick(int position, SelectionListener selectionListener) {
        // The position indexes the adapter's current list, and the switch is read at tap time
        // rather than at render time.
        presenter.selectIdentity(
                adapter.getIdentities().get(position),
                binding.saveToHostSwitch.isChecked()
        );
    }

    @Override
    public boolean onItemLongClick(int position, SelectionListener selectionListener) {
        return false;
    }

    /**
     * Linear layout manager whose vertical scrolling can be switched off: canScrollVertically
     * reports a flag that starts as true.
     */
    public static final class IdentitySelectManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        public IdentitySelectManager(Context context) {
            super(context);
        }

        public final void setScrollEnabled(boolean scrollEnabled) {
            this.scrollEnabled = scrollEnabled;
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled;
        }
    }
}
