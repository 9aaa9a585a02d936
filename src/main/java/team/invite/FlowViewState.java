/*
 * Records each FlowView call as a command in the Moxy command queue and forwards it to every
 * attached view, so a view that attaches later gets the queued commands replayed. Every method
 * follows one order: build the command, let its strategy place it with beforeApply, stop if no
 * view is attached, call each view directly, then let the strategy trim the queue with afterApply.
 * The latest initView command stays queued for every later attach, while each navigation command
 * stays queued only until it has reached a view once.
 */
package team.invite;

import java.util.List;

import app.database.GroupContainer;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class FlowViewState extends MvpViewState<FlowView> implements FlowView {

    @Override
    public void initView(boolean focusOnEmail, List<GroupContainer> sharedGroups) {
        InitViewCommand initViewCommand = new InitViewCommand(focusOnEmail, sharedGroups);
        // beforeApply runs before the no-view check, so the command is queued even when nothing is
        // attached and is replayed on the next attach.
        viewCommands.beforeApply(initViewCommand);

        if (hasNotView()) {
            return;
        }

        for (FlowView view : views) {
            view.initView(focusOnEmail, sharedGroups);
        }

        // The add-to-end-single strategy leaves the command in the queue here, so a view that
        // reattaches gets initView again with the same arguments.
        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void navigateToInviteMembersScreen(long[] sharedGroupsIds) {
        NavigateToInviteMembersScreenCommand navigateToInviteMembersScreenCommand = new NavigateToInviteMembersScreenCommand(sharedGroupsIds);
        viewCommands.beforeApply(navigateToInviteMembersScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (FlowView view : views) {
            view.navigateToInviteMembersScreen(sharedGroupsIds);
        }

        // Under OneExecutionStateStrategy afterApply removes the command, so the navigation
        // reaches views once and is not repeated on reattach; with no view attached, the early
        // return skips this line and the command waits in the queue.
        viewCommands.afterApply(navigateToInviteMembersScreenCommand);
    }

    @Override
    public void navigateUp() {
        NavigateUpCommand navigateUpCommand = new NavigateUpCommand();
        viewCommands.beforeApply(navigateUpCommand);

        if (hasNotView()) {
            return;
        }

        for (FlowView view : views) {
            view.navigateUp();
        }

        viewCommands.afterApply(navigateUpCommand);
    }

    @Override
    public void finishFlow() {
        FinishFlowCommand finishFlowCommand = new FinishFlowCommand();
        viewCommands.beforeApply(finishFlowCommand);

        if (hasNotView()) {
            return;
        }

        for (FlowView view : views) {
            view.finishFlow();
        }

        viewCommands.afterApply(finishFlowCommand);
    }

    public class NavigateUpCommand extends ViewCommand<FlowView> {

        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FlowView mvpView) {
            mvpView.navigateUp();
        }
    }

    public class NavigateToInviteMembersScreenCommand extends ViewCommand<FlowView> {
        /**
         * Holds the caller's array itself, not a copy, so later writes to that array change what a
         * replay passes on.
         */
        public final long[] sharedGroupsIds;

        NavigateToInviteMembersScreenCommand(long[] sharedGroupsIds) {
            super("navigateToInviteMembersScreen", OneExecutionStateStrategy.class);
            this.sharedGroupsIds = sharedGroupsIds;
        }

        @Override
        public void apply(FlowView mvpView) {
            mvpView.navigateToInviteMembersScreen(sharedGroupsIds);
        }
    }

    public class FinishFlowCommand extends ViewCommand<FlowView> {

        FinishFlowCommand() {
            super("finishFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FlowView mvpView) {
            mvpView.finishFlow();
        }
    }

    public class InitViewCommand extends ViewCommand<FlowView> {
        public final boolean focusOnEmail;
        public final List<GroupContainer> sharedGroups;

        InitViewCommand(boolean focusOnEmail, List<GroupContainer> sharedGroups) {
            super("initView", AddToEndSingleStrategy.class);
            this.focusOnEmail = focusOnEmail;
            this.sharedGroups = sharedGroups;
        }

        @Override
        public void apply(FlowView mvpView) {
            mvpView.initView(focusOnEmail, sharedGroups);
        }
    }
}
