/*
 * Moxy view state for TrialErrorView. Each call builds a command, queues it by its strategy,
 * forwards it to every attached view, then lets the strategy settle it. updateErrorDescription and
 * initView are add-to-end-single, so their newest values are replayed to any view that attaches.
 * navigateUp, finishFlow and retryLastServerRequest are one-execution and reach views once.
 */
package app.dashboard;

import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class TrialErrorViewState extends MvpViewState<TrialErrorView>
        implements TrialErrorView {

    @Override
    public void updateErrorDescription(String error) {
        // The parameter is named error here and errorDescription in the interface and command. The
        // string is stored as given.
        UpdateErrorDescriptionCommand command = new UpdateErrorDescriptionCommand(error);

        // Add-to-end-single drops any earlier queued description, so a reattaching view sees only
        // the latest one.
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (TrialErrorView view : views) {
            view.updateErrorDescription(error);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (TrialErrorView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void navigateUp() {
        NavigateUpCommand command = new NavigateUpCommand();

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (TrialErrorView view : views) {
            view.navigateUp();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void finishFlow() {
        FinishFlowCommand command = new FinishFlowCommand();

        viewCommands.beforeApply(command);

        // With no view attached, afterApply is skipped and finishFlow stays queued for the next
        // view to attach.
        if (hasNotView())
            return;

        for (TrialErrorView view : views) {
            view.finishFlow();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void retryLastServerRequest(CreateIxteLixSharingData promocode) {
        // The parameter named promocode is the CreateIxteLixSharingData request. It is stored as
        // given and passed to the view unchanged.
        RetryLastServerRequestCommand command = new RetryLastServerRequestCommand(promocode);

        // Queued before the view check so a retry requested with no view attached is still
        // delivered once, on the next attach.
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (TrialErrorView view : views) {
            view.retryLastServerRequest(promocode);
        }

        // Drops the one-execution retry after delivery so reattaching does not repeat the request.
        viewCommands.afterApply(command);
    }

    public class FinishFlowCommand extends ViewCommand<TrialErrorView> {

        FinishFlowCommand() {
            super("finishFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TrialErrorView view) {
            view.finishFlow();
        }
    }

    public class InitViewCommand extends ViewCommand<TrialErrorView> {

        InitViewCommand() {
            // Stays queued after delivery, so every reattaching view runs initView again.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TrialErrorView view) {
            view.initView();
        }
    }

    public class NavigateUpCommand extends ViewCommand<TrialErrorView> {

        NavigateUpCommand() {
            // One-execution, so navigating up happens once and not again on reattach.
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TrialErrorView view) {
            view.navigateUp();
        }
    }

    public class RetryLastServerRequestCommand
            extends ViewCommand<TrialErrorView> {

        /**
         * Holds the same request object the caller passed; it is not copied.
         */
        public final CreateIxteLixSharingData request;

        RetryLastServerRequestCommand(CreateIxteLixSharingData request) {
            super("retryLastServerRequest", OneExecutionStateStrategy.class);

            this.request = request;
        }

        @Override
        public void apply(TrialErrorView view) {
            view.retryLastServerRequest(request);
        }
    }

    public class UpdateErrorDescriptionCommand extends ViewCommand<TrialErrorView> {

        public final String errorDescription;

        UpdateErrorDescriptionCommand(String errorDescription) {
            // Kept after delivery, so a recreated view shows the most recent description.
            super("updateErrorDescription", AddToEndSingleStrategy.class);

            this.errorDescription = errorDescription;
        }

        @Override
        public void apply(TrialErrorView view) {
            view.updateErrorDescription(errorDescription);
        }
    }
}
