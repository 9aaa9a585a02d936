/*
 * Moxy view state for the trial-expired sheet. Each of the three interface methods wraps its call
 * in a command, queues it with viewCommands.beforeApply, calls the same method on every attached
 * view and then calls afterApply. The command classes replay a queued call through apply when a
 * view attaches.
 */
package app.dashboard;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Forwards OopsTrialExpiredView calls of the "oops" sheet to attached views and queues them for later
 * ones: initView is kept and replayed, dismiss and confirm are delivered once.
 */
public class OopsTrialExpiredViewState extends MvpViewState<OopsTrialExpiredView> implements OopsTrialExpiredView {

    @Override
    public void dismissDialog() {
        DismissDialogCommand command = new DismissDialogCommand();
        // Queued before the view check, so a dismiss made while no view is attached waits for the
        // next one; afterApply is then not reached.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (OopsTrialExpiredView view : views) {
            view.dismissDialog();
        }
        // Under the one-execution strategy, this step removes the command once it has been
        // delivered.
        viewCommands.afterApply(command);
    }

    @Override
    public void confirmDialog() {
        ConfirmDialogCommand command = new ConfirmDialogCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (OopsTrialExpiredView view : views) {
            view.confirmDialog();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // AddToEndSingle drops any earlier InitViewCommand when this one is queued, so repeated
        // calls are replayed once.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (OopsTrialExpiredView view : views) {
            view.initView();
        }
        viewCommands.afterApply(command);
    }

    /**
     * These are inner classes, so each command keeps a reference to this view state.
     */
    public class DismissDialogCommand extends ViewCommand<OopsTrialExpiredView> {
        DismissDialogCommand() {
            super("dismissDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(OopsTrialExpiredView view) {
            view.dismissDialog();
        }
    }

    public class ConfirmDialogCommand extends ViewCommand<OopsTrialExpiredView> {
        ConfirmDialogCommand() {
            super("confirmDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(OopsTrialExpiredView view) {
            view.confirmDialog();
        }
    }

    public class InitViewCommand extends ViewCommand<OopsTrialExpiredView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(OopsTrialExpiredView view) {
            view.initView();
        }
    }
}
