/*
 * Relays ProTrialExtensionRequestView calls through Moxy's command queue. Every method follows one
 * order: build its command, record it with viewCommands.beforeApply, return early when no view is
 * attached, otherwise call the method on each attached view and finish with afterApply. All
 * commands use OneExecutionStateStrategy except InitViewCommand, which uses AddToEndSingleStrategy
 * so initView is replayed on reattach.
 */
package app.account.view;

import java.util.Calendar;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for ProTrialExtensionRequestView. Each call is recorded as a command, so a view that attaches
 * later gets it under that command's strategy.
 */
public class ProTrialExtensionRequestViewState extends MvpViewState<ProTrialExtensionRequestView> implements ProTrialExtensionRequestView {
    @Override
    public void navigateToErrorScreen() {
        NavigateToErrorCommand command = new NavigateToErrorCommand();
        // Recording happens before the view check, so the command is queued even when no view is
        // attached yet.
        viewCommands.beforeApply(command);
        // Returning here skips afterApply, so the queued command stays pending and is applied when
        // a view attaches.
        if (hasNotView()) return;

        // Attached views get the direct call; the command object is kept only for views that
        // attach later.
        for (ProTrialExtensionRequestView view : views) {
            view.navigateToErrorScreen();
        }

        // afterApply lets the strategy settle the queue once all attached views have been called;
        // for a one-execution command this drops it from the queue.
        viewCommands.afterApply(command);
    }

    @Override
    public void completeProgressView() {
        CompleteProgressCommand command = new CompleteProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (ProTrialExtensionRequestView view : views) {
            view.completeProgressView();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void navigateToPlanOverviewScreen() {
        NavigateToPlanOverviewCommand command = new NavigateToPlanOverviewCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (ProTrialExtensionRequestView view : views) {
            view.navigateToPlanOverviewScreen();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (ProTrialExtensionRequestView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showExtensionNotAllowedMessage() {
        ShowExtensionNotAllowedCommand command = new ShowExtensionNotAllowedCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (ProTrialExtensionRequestView view : views) {
            view.showExtensionNotAllowedMessage();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void closeFlow() {
        CloseFlowCommand command = new CloseFlowCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (ProTrialExtensionRequestView view : views) {
            view.closeFlow();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void navigateToSuccessScreen(Calendar calendar) {
        // The command holds the same Calendar reference, so a later replay delivers the very
        // object passed here, including any changes made to it afterwards.
        NavigateToSuccessCommand command = new NavigateToSuccessCommand(calendar);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (ProTrialExtensionRequestView view : views) {
            view.navigateToSuccessScreen(calendar);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Each command passes its tag and strategy class to ViewCommand, and its apply repeats the
     * matching view call when the queue replays it.
     */
    public class ShowExtensionNotAllowedCommand extends ViewCommand<ProTrialExtensionRequestView> {
        ShowExtensionNotAllowedCommand() {
            super("showExtensionNotAllowedMessage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProTrialExtensionRequestView view) {
            view.showExtensionNotAllowedMessage();
        }
    }


    public class CloseFlowCommand extends ViewCommand<ProTrialExtensionRequestView> {
        CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProTrialExtensionRequestView view) {
            view.closeFlow();
        }
    }


    public class NavigateToPlanOverviewCommand extends ViewCommand<ProTrialExtensionRequestView> {

        NavigateToPlanOverviewCommand() {
            super("navigateToPlanOverviewScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProTrialExtensionRequestView view) {
            view.navigateToPlanOverviewScreen();
        }
    }


    public class CompleteProgressCommand extends ViewCommand<ProTrialExtensionRequestView> {

        CompleteProgressCommand() {
            super("completeProgressView", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProTrialExtensionRequestView view) {
            view.completeProgressView();
        }
    }


    public class NavigateToErrorCommand extends ViewCommand<ProTrialExtensionRequestView> {

        NavigateToErrorCommand() {
            super("navigateToErrorScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProTrialExtensionRequestView view) {
            view.navigateToErrorScreen();
        }
    }


    public class NavigateToSuccessCommand extends ViewCommand<ProTrialExtensionRequestView> {

        /**
         * Public and final, so the argument stays bound to the queued command for its whole life.
         */
        public final Calendar calendar;

        NavigateToSuccessCommand(Calendar calendar) {
            super("navigateToSuccessScreen", OneExecutionStateStrategy.class);
            this.calendar = calendar;
        }

        @Override
        public void apply(ProTrialExtensionRequestView view) {
            view.navigateToSuccessScreen(calendar);
        }
    }


    /**
     * AddToEndSingleStrategy keeps a single initView entry at the end of the queue, so every
     * reattaching view runs initView again.
     */
    public class InitViewCommand extends ViewCommand<ProTrialExtensionRequestView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProTrialExtensionRequestView view) {
            view.initView();
        }
    }
}
