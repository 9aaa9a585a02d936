/*
 * Implements the connection-flow view state by hand. Every method builds an anonymous ViewCommand
 * named after itself and passes it to the private apply. apply records the command in viewCommands
 * and then runs it on each attached view. Steps use AddToEnd, and the save state and loading use
 * AddToEndSingle. One-off actions such as host fields, errors, the keyboard and closing use
 * OneExecutionState.
 */
package ui.connection.view;

import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Forwards each ConnectionFlowView call to the attached views and keeps it under the strategy its
 * method names, so a view that attaches later gets the calls replayed. Each method's command is
 * its own class (AddToEndSingle keeps only the latest command of a class).
 */
public class NewConnectionFlowViewState extends MvpViewState<ConnectionFlowView> implements ConnectionFlowView {

    private void apply(ViewCommand<ConnectionFlowView> command) {
        // Recording comes first, so the command is queued even with no view attached and can be
        // replayed when one attaches.
        viewCommands.beforeApply(command);
        // With no view, afterApply is skipped, so a OneExecutionState command stays queued and
        // runs once when a view attaches.
        if (hasNotView()) {
            return;
        }
        // Every attached view gets the same command object.
        for (ConnectionFlowView view : views) {
            command.apply(view);
        }
        // Lets the strategy prune after running; OneExecutionState commands are removed here so
        // they are not replayed.
        viewCommands.afterApply(command);
    }

    @Override
    public void showStep(NewConnectionFlowDialog.ConnectionFlowDialogState state) {
        // AddToEnd keeps every showStep call, so a view attaching later replays them in order:
        // steps A then B replay as A, B.
        apply(new ViewCommand<ConnectionFlowView>("showStep", AddToEndStrategy.class) {
            @Override
            public void apply(ConnectionFlowView view) {
                view.showStep(state);
            }
        });
    }

    @Override
    public void showStepOnce(NewConnectionFlowDialog.ConnectionFlowDialogState state) {
        // Only the latest showStepOnce is kept and replayed.
        apply(new ViewCommand<ConnectionFlowView>("showStepOnce", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ConnectionFlowView view) {
                view.showStepOnce(state);
            }
        });
    }

    @Override
    public void showHostFields(boolean editable, boolean highlightPortField, boolean highlightLoginField) {
        // Runs once and is not replayed, so a recreated view does not get these fields again from
        // here.
        apply(new ViewCommand<ConnectionFlowView>("showHostFields", OneExecutionStateStrategy.class) {
            @Override
            public void apply(ConnectionFlowView view) {
                view.showHostFields(editable, highlightPortField, highlightLoginField);
            }
        });
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        // Only the last value is kept, so a newly attached view gets the current save state.
        apply(new ViewCommand<ConnectionFlowView>("setSaveEnabled", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ConnectionFlowView view) {
                view.setSaveEnabled(enabled);
            }
        });
    }

    @Override
    public void showLoading() {
        apply(new ViewCommand<ConnectionFlowView>("showLoading", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ConnectionFlowView view) {
                view.showLoading();
            }
        });
    }

    @Override
    public void showErrorMessage(int resId) {
        // Shown once; a view attached after it ran does not see the error.
        apply(new ViewCommand<ConnectionFlowView>("showErrorMessage", OneExecutionStateStrategy.class) {
            @Override
            public void apply(ConnectionFlowView view) {
                view.showErrorMessage(resId);
            }
        });
    }

    @Override
    public void showConnectionId(long connectionId) {
        apply(new ViewCommand<ConnectionFlowView>("showConnectionId", OneExecutionStateStrategy.class) {
            @Override
            public void apply(ConnectionFlowView view) {
                view.showConnectionId(connectionId);
            }
        });
    }

    @Override
    public void hideKeyboard() {
        apply(new ViewCommand<ConnectionFlowView>("hideKeyboard", OneExecutionStateStrategy.class) {
            @Override
            public void apply(ConnectionFlowView view) {
                view.hideKeyboard();
            }
        });
    }

    @Override
    public void finishFlow() {
        // finishFlow and dismissDialog run once, so attaching again does not end the flow a second
        // time.
        apply(new ViewCommand<ConnectionFlowView>("finishFlow", OneExecutionStateStrategy.class) {
            @Override
            public void apply(ConnectionFlowView view) {
                view.finishFlow();
            }
        });
    }

    @Override
    public void dismissDialog() {
        apply(new ViewCommand<ConnectionFlowView>("dismissDialog", OneExecutionStateStrategy.class) {
            @Override
            public void apply(ConnectionFlowView view) {
                view.dismissDialog();
            }
        });
    }
}
