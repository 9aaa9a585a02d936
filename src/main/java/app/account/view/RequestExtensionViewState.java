/*
 * Moxy view state for RequestExtensionView that records each call as a command and relays it.
 * Every method queues its command with beforeApply, returns early if no view is attached, and
 * otherwise calls every attached view and then runs afterApply. The initView command stays queued
 * for replay on reattach, while closeFlow and the navigation command are delivered once.
 */
package app.account.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class RequestExtensionViewState extends MvpViewState<RequestExtensionView> implements RequestExtensionView {
    @Override
    public void initView() {
        RequestExtensionInitViewCommand requestExtensionInitViewCommand = new RequestExtensionInitViewCommand();
        viewCommands.beforeApply(requestExtensionInitViewCommand);

        if (hasNotView()) {
            return;
        }

        for (RequestExtensionView view : views) {
            view.initView();
        }

        viewCommands.afterApply(requestExtensionInitViewCommand);
    }

    @Override
    public void closeFlow() {
        CloseFlowCommand closeFlowCommand = new CloseFlowCommand();
        viewCommands.beforeApply(closeFlowCommand);

        // The early return skips afterApply, so a closeFlow issued while detached stays queued and
        // runs when a view next attaches.
        if (hasNotView()) {
            return;
        }

        for (RequestExtensionView view : views) {
            view.closeFlow();
        }

        viewCommands.afterApply(closeFlowCommand);
    }

    @Override
    public void navigateToRequestExtensionScreen() {
        NavigateToRequestExtensionCommand navigateToRequestExtensionCommand = new NavigateToRequestExtensionCommand();
        viewCommands.beforeApply(navigateToRequestExtensionCommand);

        if (hasNotView()) {
            return;
        }

        for (RequestExtensionView view : views) {
            view.navigateToRequestExtensionScreen();
        }

        viewCommands.afterApply(navigateToRequestExtensionCommand);
    }

    public class NavigateToRequestExtensionCommand extends ViewCommand<RequestExtensionView> {
        NavigateToRequestExtensionCommand() {
            // One-shot: afterApply removes it after delivery, so a recreated view does not open
            // the request-extension screen again.
            super("navigateToRequestExtensionScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RequestExtensionView view) {
            view.navigateToRequestExtensionScreen();
        }
    }

    public class RequestExtensionInitViewCommand extends ViewCommand<RequestExtensionView> {
        RequestExtensionInitViewCommand() {
            // Add-to-end-single: an earlier queued initView command is replaced by this one, and
            // this one is reapplied on each attach.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RequestExtensionView view) {
            view.initView();
        }
    }

    public class CloseFlowCommand extends ViewCommand<RequestExtensionView> {
        CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RequestExtensionView view) {
            view.closeFlow();
        }
    }
}
