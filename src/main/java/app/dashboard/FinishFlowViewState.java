/*
 * Moxy view state for FinishFlowView. finishFlow becomes a one-execution command that is queued,
 * forwarded to every attached view, then removed, so a call made with no view attached runs once
 * on the next view to attach.
 */
package app.dashboard;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class FinishFlowViewState extends MvpViewState<FinishFlowView>
        implements FinishFlowView {

    @Override
    public void finishFlow() {
        FinishFlowCommand command = new FinishFlowCommand();

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (FinishFlowView view : views) {
            view.finishFlow();
        }

        viewCommands.afterApply(command);
    }

    public class FinishFlowCommand extends ViewCommand<FinishFlowView> {

        FinishFlowCommand() {
            super("finishFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FinishFlowView view) {
            view.finishFlow();
        }
    }
}
