/*
 * Queues the error screen's commands and dispatches them to attached views. One initView command
 * is kept for replay. navigateUp, finishFlow and retryLastServerRequest leave the queue once they
 * reach attached views, or are delivered on the next attach if none is attached at call time. Each
 * method follows the same order: build the command, beforeApply, check for views, call each view,
 * afterApply.
 */
package app.dashboard;

import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ErrorFlowViewState extends MvpViewState<ErrorFlowView> implements ErrorFlowView {

    public class InitViewCommand extends ViewCommand<ErrorFlowView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ErrorFlowView mvpView) {
            mvpView.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        // beforeApply runs first so the queue holds the command even when the early return below
        // fires; the add-to-end-single strategy also drops an earlier queued initView here.
        viewCommands.beforeApply(initViewCommand);

        if (hasNotView()) {
            return;
        }

        for (ErrorFlowView v : views) {
            v.initView();
        }

        // The add-to-end-single strategy leaves the command queued after delivery, so a view
        // attached later also gets initView.
        viewCommands.afterApply(initViewCommand);
    }

    public class NavigateUpCommand extends ViewCommand<ErrorFlowView> {

        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ErrorFlowView mvpView) {
            mvpView.navigateUp();
        }
    }

    @Override
    public void navigateUp() {
        NavigateUpCommand navigateUpCommand = new NavigateUpCommand();
        viewCommands.beforeApply(navigateUpCommand);

        if (hasNotView()) {
            return;
        }

        for (ErrorFlowView v : views) {
            v.navigateUp();
        }

        // For one-execution commands this removes the command, so navigateUp is not replayed when
        // the view is recreated.
        viewCommands.afterApply(navigateUpCommand);
    }

    public class FinishFlowCommand extends ViewCommand<ErrorFlowView> {

        FinishFlowCommand() {
            super("finishFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ErrorFlowView mvpView) {
            mvpView.finishFlow();
        }
    }

    @Override
    public void finishFlow() {
        FinishFlowCommand finishFlowCommand = new FinishFlowCommand();
        viewCommands.beforeApply(finishFlowCommand);

        if (hasNotView()) {
            return;
        }

        for (ErrorFlowView v : views) {
            v.finishFlow();
        }

        viewCommands.afterApply(finishFlowCommand);
    }

    public class RetryLastServerRequestCommand extends ViewCommand<ErrorFlowView> {

        /**
         * The same data object the caller passed, kept for delivery after a detach.
         */
        public final CreateIxteLixSharingData data;

        RetryLastServerRequestCommand(CreateIxteLixSharingData data) {
            super("retryLastServerRequest", OneExecutionStateStrategy.class);
            this.data = data;
        }

        @Override
        public void apply(ErrorFlowView mvpView) {
            mvpView.retryLastServerRequest(data);
        }
    }

    @Override
    public void retryLastServerRequest(CreateIxteLixSharingData data) {
        RetryLastServerRequestCommand retryLastServerRequestCommand = new RetryLastServerRequestCommand(data);
        viewCommands.beforeApply(retryLastServerRequestCommand);

        // If no view is attached, the retry stays queued and is delivered once when a view
        // attaches, carrying the data captured above.
        if (hasNotView()) {
            return;
        }

        for (ErrorFlowView v : views) {
            v.retryLastServerRequest(data);
        }

        viewCommands.afterApply(retryLastServerRequestCommand);
    }
}
