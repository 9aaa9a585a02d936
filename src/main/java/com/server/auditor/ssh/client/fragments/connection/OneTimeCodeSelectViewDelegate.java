/*
 * Drives the step where the user picks a one-time code from a list before connecting.
 * bindListeners must run first, because it builds the adapter around a listener that hands the
 * chosen code's string to the presenter, and it installs the layout manager. render shows the
 * codes, or a progress-and-message state when there are none, and in that empty case also tells
 * the presenter through onEmptyCodes. onAttach disables the button and the list and leaves
 * selection mode; onReset, which showCodes always calls, undoes that.
 */
package com.server.auditor.ssh.client.fragments.connection;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.connection.flow.StepView;
import otp.OneTimeCode;
import app.keys.OtpListAdapter;
import app.ui.binding.KeyboardInteractiveBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class OneTimeCodeSelectViewDelegate
        implements StepView<NewConnectionFlowDialog.ConnectionFlowDialogState.OneTimeCodeSelectStep> {

    private final KeyboardInteractiveBinding binding;
    private final NewConnectionFlowPresenter presenter;
    private OtpListAdapter adapter;
    private OneTimeCodeSelectManager layoutManager;

    public OneTimeCodeSelectViewDelegate(KeyboardInteractiveBinding binding, NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void bindListeners() {
        // Local function object passed to the adapter: invoke forwards each tapped code to
        // onCodeClick and returns Unit.
        final class CodeSelectListener extends Lambda<Unit> implements Function1<OneTimeCode, Unit> {
            CodeSelectListener() {
                // The 1 passed to Lambda is the function's arity, matching the single argument of
                // Function1.
                super(1);
            }

            @Override
            public Unit invoke(OneTimeCode oneTimeCode) {
                onCodeClick(oneTimeCode);
                return Unit.INSTANCE;
            }

            public final void onCodeClick(OneTimeCode oneTimeCode) {
                // A null code is rejected with an exception before the presenter is reached.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(oneTimeCode, "it");
                presenter.onCodeSelected(oneTimeCode.getCode());
            }
        }
        CodeSelectListener itemEventListener = new CodeSelectListener();

        adapter = new OtpListAdapter(itemEventListener);
        binding.codesList.setHasFixedSize(true);
        // The back-to-keyboard-interactive button reports to the presenter through onAddCodeClick.
        binding.backToKeyboardInteractive.setOnClickListener(view -> presenter.onAddCodeClick());

        binding.codesList.setAdapter(adapter);

        Context context = binding.getRoot().getContext();
        layoutManager = new OneTimeCodeSelectManager(context);
        binding.codesList.setLayoutManager(layoutManager);
    }

    @Override
    public void onAttach() {
        binding.backToKeyboardInteractive.setEnabled(false);

        binding.codesList.setEnabled(false);
        adapter.setSelectionMode(false);
        // Rebinds only the current rows, so they redraw without selection.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    @Override
    public void onReset() {
        binding.backToKeyboardInteractive.setEnabled(true);
        binding.codesList.setEnabled(true);

        adapter.setSelectionMode(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void withPasswordField(Function1<? super TextInputEditText, Unit> action) {
        StepView.StepViewDefaults.defaultWithPasswordField(this, action);
    }

    @Override
    public void runOnDetach(Function0<Unit> callback) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "callback");
        // The callback runs at once on the calling thread; a null callback fails the parameter
        // check instead.
        callback.invoke();
    }

    @Override
    public void render(NewConnectionFlowDialog.ConnectionFlowDialogState.OneTimeCodeSelectStep step) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(step, "step");
        showCodes(step.getCodes());
        // The empty check comes after showCodes, so the waiting views are already visible when the
        // presenter hears of it.
        if (step.getCodes().isEmpty()) {
            presenter.onEmptyCodes();
        }
    }

    private final void showCodes(List<? extends OneTimeCode> codes) {
        // With codes, the adapter's list is replaced and the list is shown in place of the message
        // flow, progress and text. With none, the adapter keeps its earlier codes but the list is
        // hidden and the waiting views are shown.
        if (!codes.isEmpty()) {
            adapter.getCodes().clear();
            adapter.getCodes().addAll(codes);
            binding.connectMessageFlow.setVisibility(View.GONE);
            binding.connectProgress.setVisibility(View.GONE);
            binding.connectMessageView.setVisibility(View.GONE);
            binding.codesList.setVisibility(View.VISIBLE);
        } else {
            binding.connectMessageFlow.setVisibility(View.VISIBLE);
            binding.connectProgress.setVisibility(View.VISIBLE);
            binding.connectMessageView.setVisibility(View.VISIBLE);
            binding.codesList.setVisibility(View.GONE);
        }
        // Runs in both branches, so the step is re-enabled and redrawn after every render.
        onReset();
    }

    /**
     * Layout manager whose canScrollVertically reports a flag that starts as true; nothing in this
     * class changes it, so vertical scrolling stays on.
     */
    public static final class OneTimeCodeSelectManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        public OneTimeCodeSelectManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled;
        }
    }
}
