/*
 * Moxy view state for InviteFlowView, covering its two own calls plus initView and closeFlow
 * inherited through TrialFlowView. Each call builds a command, queues it by strategy, forwards it
 * to every attached view, then lets the strategy settle it. Only initView is add-to-end-single and
 * so is replayed to views that attach later; the other three are delivered once.
 */
package app.dashboard;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class InviteFlowViewState extends MvpViewState<InviteFlowView>
        implements InviteFlowView {

    @Override
    public void navigateToInviteColleaguesScreen() {
        NavigateToInviteColleaguesScreenCommand command = new NavigateToInviteColleaguesScreenCommand();

        // Queued first so that, if no view is attached, the navigation waits in the queue and runs
        // once on the next attach.
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (InviteFlowView view : views) {
            view.navigateToInviteColleaguesScreen();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Inherited through TrialFlowView. The command's tag and strategy here decide how it is
     * replayed.
     */
    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (InviteFlowView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void closeFlow() {
        CloseFlowCommand command = new CloseFlowCommand();

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (InviteFlowView view : views) {
            view.closeFlow();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void playConfettiAnimation() {
        PlayConfettiAnimationCommand command = new PlayConfettiAnimationCommand();

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (InviteFlowView view : views) {
            view.playConfettiAnimation();
        }

        viewCommands.afterApply(command);
    }

    public class CloseFlowCommand extends ViewCommand<InviteFlowView> {

        CloseFlowCommand() {
            // One-execution, so closing the flow is not repeated when a view reattaches after it
            // has run.
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(InviteFlowView view) {
            view.closeFlow();
        }
    }

    public class InitViewCommand extends ViewCommand<InviteFlowView> {

        InitViewCommand() {
            // Add-to-end-single: the command stays queued after delivery so a reattached view is
            // initialized again, and only the newest instance is kept.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteFlowView view) {
            view.initView();
        }
    }

    public class PlayConfettiAnimationCommand extends ViewCommand<InviteFlowView> {

        PlayConfettiAnimationCommand() {
            // One-execution, so the animation plays once and is not replayed on reattach.
            super("playConfettiAnimation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(InviteFlowView view) {
            view.playConfettiAnimation();
        }
    }

    public class NavigateToInviteColleaguesScreenCommand
            extends ViewCommand<InviteFlowView> {

        NavigateToInviteColleaguesScreenCommand() {
            super("navigateToInviteColleaguesScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(InviteFlowView view) {
            view.navigateToInviteColleaguesScreen();
        }
    }
}
