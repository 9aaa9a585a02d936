/*
 * Records the success screen's calls and forwards them so they survive the view being detached.
 * Each interface method wraps its arguments in a command and lets the queue strategy update the
 * stored commands. It then calls every attached view directly. When no view is attached, the
 * command remains queued and is applied on the next attach, because afterApply only runs after
 * live delivery.
 */
package app.dashboard;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class CreateIxteLixSuccessViewState extends MvpViewState<CreateIxteLixSuccessView> implements CreateIxteLixSuccessView {

    public class FinishWithSuccessCommand extends ViewCommand<CreateIxteLixSuccessView> {

        /**
         * Team id captured at call time so a queued command can replay it later.
         */
        public final long teamId;

        FinishWithSuccessCommand(long teamId) {
            super("finishWithSuccess", OneExecutionStateStrategy.class);
            this.teamId = teamId;
        }

        @Override
        public void apply(CreateIxteLixSuccessView mvpView) {
            mvpView.finishWithSuccess(teamId);
        }
    }

    @Override
    public void finishWithSuccess(long teamId) {
        FinishWithSuccessCommand finishWithSuccessCommand =
                new FinishWithSuccessCommand(teamId);
        viewCommands.beforeApply(finishWithSuccessCommand);

        // With no attached view the method returns before afterApply, so the one-shot command
        // stays queued until a view attaches and receives it.
        if (hasNotView()) {
            return;
        }

        for (CreateIxteLixSuccessView v : views) {
            v.finishWithSuccess(teamId);
        }

        viewCommands.afterApply(finishWithSuccessCommand);
    }

    public class InitViewCommand extends ViewCommand<CreateIxteLixSuccessView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CreateIxteLixSuccessView mvpView) {
            mvpView.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        viewCommands.beforeApply(initViewCommand);

        if (hasNotView()) {
            return;
        }

        for (CreateIxteLixSuccessView v : views) {
            v.initView();
        }

        viewCommands.afterApply(initViewCommand);
    }
}
