/*
 * Moxy view state for SecureSyncView. Each method wraps its call in a command, queues it, forwards
 * it to every attached view, and then lets the command's strategy act in afterApply. The initView
 * command stays queued and is reapplied when a view reattaches. The two navigation commands are
 * removed after delivery, and wait in the queue if issued while detached.
 */
package app.account.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class SecureSyncViewState extends MvpViewState<SecureSyncView> implements SecureSyncView {

    @Override
    public void navigateToSecureSyncSetupScreen() {
        SecureSyncViewState.NavigateToSecureSyncSetupCommand command = new SecureSyncViewState.NavigateToSecureSyncSetupCommand();
        viewCommands.beforeApply(command);

        // Returning here skips afterApply, so a navigation issued with no view attached is applied
        // on the next attach.
        if (hasNotView()) {
            return;
        }

        for (SecureSyncView view : views) {
            view.navigateToSecureSyncSetupScreen();
        }

        viewCommands.afterApply(command);
    }


    public class SecureSyncInitViewCommand extends ViewCommand<SecureSyncView> {

        SecureSyncInitViewCommand() {
            // Add-to-end-single keeps only the newest initView command in the queue, so repeated
            // calls do not pile up on reattach.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SecureSyncView mvpView) {
            mvpView.initView();
        }
    }

    @Override
    public void initView() {
        SecureSyncInitViewCommand command = new SecureSyncInitViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SecureSyncView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void navigateBack() {
        NavigateBackCommand command = new NavigateBackCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SecureSyncView view : views) {
            view.navigateBack();
        }

        viewCommands.afterApply(command);
    }

    public class NavigateBackCommand extends ViewCommand<SecureSyncView> {

        NavigateBackCommand() {
            // One-shot, so a view recreated after going back does not navigate back again.
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SecureSyncView mvpView) {
            mvpView.navigateBack();
        }
    }

    public class NavigateToSecureSyncSetupCommand extends ViewCommand<SecureSyncView> {

        NavigateToSecureSyncSetupCommand() {
            super("navigateToSecureSyncSetupScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SecureSyncView mvpView) {
            mvpView.navigateToSecureSyncSetupScreen();
        }
    }
}
