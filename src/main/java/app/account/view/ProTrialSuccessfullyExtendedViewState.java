/*
 * Relays ProTrialSuccessfullyExtendedView calls through Moxy's command queue. Each method records
 * a command via beforeApply, returns early with no view attached, and otherwise calls each
 * attached view and then afterApply. Only showSelectedDate is replayed on reattach; the other two
 * calls are one-execution.
 */
package app.account.view;

import java.util.Calendar;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for ProTrialSuccessfullyExtendedView. Each call is queued as a command, so a view attaching later
 * receives it under the command's strategy.
 */
public class ProTrialSuccessfullyExtendedViewState extends MvpViewState<ProTrialSuccessfullyExtendedView> implements ProTrialSuccessfullyExtendedView {
    @Override
    public void showSaveDialog() {
        // showSaveDialog is recorded as CloseFlowCommand, tagged closeFlow, whose apply calls
        // showSaveDialog when replayed to a late view.
        CloseFlowCommand command = new CloseFlowCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (ProTrialSuccessfullyExtendedView view : views) {
            view.showSaveDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showDatePicker() {
        // showDatePicker travels as PlayConfettiCommand with the playConfettiAnimation tag; its
        // apply calls showDatePicker.
        PlayConfettiCommand command = new PlayConfettiCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (ProTrialSuccessfullyExtendedView view : views) {
            view.showDatePicker();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSelectedDate(Calendar calendar) {
        // InitViewCommand carries the selected Calendar under AddToEndSingleStrategy, so a
        // reattaching view gets showSelectedDate with only the most recent date.
        InitViewCommand command = new InitViewCommand(calendar);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (ProTrialSuccessfullyExtendedView view : views) {
            view.showSelectedDate(calendar);
        }

        viewCommands.afterApply(command);
    }

    public class PlayConfettiCommand extends ViewCommand<ProTrialSuccessfullyExtendedView> {

        PlayConfettiCommand() {
            super("playConfettiAnimation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProTrialSuccessfullyExtendedView view) {
            view.showDatePicker();
        }
    }

    public class CloseFlowCommand extends ViewCommand<ProTrialSuccessfullyExtendedView> {

        CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProTrialSuccessfullyExtendedView view) {
            view.showSaveDialog();
        }
    }

    public class InitViewCommand extends ViewCommand<ProTrialSuccessfullyExtendedView> {

        public final Calendar calendar;

        InitViewCommand(Calendar calendar) {
            super("initView", AddToEndSingleStrategy.class);
            // The reference is stored as given, so a replay passes the same Calendar object.
            this.calendar = calendar;
        }

        @Override
        public void apply(ProTrialSuccessfullyExtendedView view) {
            view.showSelectedDate(calendar);
        }
    }
}
