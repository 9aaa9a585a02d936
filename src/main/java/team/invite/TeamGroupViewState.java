/*
 * Records every TeamGroupView call in Moxy's command queue and forwards it to each attached view.
 * Each method wraps its arguments in a command and lets the strategy queue it. When views are
 * attached it calls them directly, then lets the strategy clean up. Navigation and finishFlow are
 * OneExecution, so each reaches a view once, even if it was called while none was attached.
 * showInfiniteProgress is AddToEndSingle, so it keeps one entry that is replayed on every
 * reattach.
 */
package team.invite;

import com.server.auditor.ssh.client.models.teams.TeamMemberItemList;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class TeamGroupViewState extends MvpViewState<TeamGroupView> implements TeamGroupView {
    @Override
    public void navigateToIxteLixGroupSharedScreen(long[] groupIds) {
        NavigateToIxteLixGroupSharedScreenCommand command = new NavigateToIxteLixGroupSharedScreenCommand(groupIds);
        // Queuing comes first, so a call made while no view is attached is not lost. It is
        // delivered when a view attaches.
        viewCommands.beforeApply(command);
        // Without views the method returns after queuing. afterApply is left for the replay that
        // happens when a view attaches.
        if (!hasNotView()) {
            for (TeamGroupView view : views) {
                view.navigateToIxteLixGroupSharedScreen(groupIds);
            }
            // For a OneExecution command this removes it from the queue, so a later reattach does
            // not navigate again.
            viewCommands.afterApply(command);
        }
    }

    @Override
    public void navigateToPaidTeamGroupSharedScreen(int index, long[] groupIds) {
        // The index and the group ids travel in one command, so a replayed call passes the same
        // pair that was given here.
        NavigateToPaidTeamGroupSharedScreenCommand command = new NavigateToPaidTeamGroupSharedScreenCommand(index, groupIds);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (TeamGroupView view : views) {
                view.navigateToPaidTeamGroupSharedScreen(index, groupIds);
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public void finishFlow() {
        FinishFlowCommand command = new FinishFlowCommand();
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (TeamGroupView view : views) {
                view.finishFlow();
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public void showInfiniteProgress() {
        // The only kept command in this state. Repeated calls leave a single queued entry rather
        // than a growing list.
        ShowInfiniteProgressCommand command = new ShowInfiniteProgressCommand();
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (TeamGroupView view : views) {
                view.showInfiniteProgress();
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public void navigateGroupsAreSharedScreen(long[] groupIds, TeamMemberItemList teamMemberItemList) {
        // Both the group ids and the member list are captured in the command, so the replayed call
        // sees the same objects.
        NavigateGroupsAreSharedScreenCommand command = new NavigateGroupsAreSharedScreenCommand(groupIds, teamMemberItemList);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            for (TeamGroupView view : views) {
                view.navigateGroupsAreSharedScreen(groupIds, teamMemberItemList);
            }
            viewCommands.afterApply(command);
        }
    }

    public class FinishFlowCommand extends ViewCommand<TeamGroupView> {
        FinishFlowCommand() {
            // finishFlow is OneExecution, so ending the flow happens once and is not repeated when
            // a view reattaches.
            super("finishFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TeamGroupView view) {
            view.finishFlow();
        }
    }

    public class NavigateToIxteLixGroupSharedScreenCommand extends ViewCommand<TeamGroupView> {
        /**
         * Stored as passed, so later changes to the caller's array are visible when the command is
         * applied.
         */
        public final long[] ids;

        NavigateToIxteLixGroupSharedScreenCommand(long[] groupIds) {
            super("navigateToIxteLixGroupSharedScreen", OneExecutionStateStrategy.class);
            this.ids = groupIds;
        }

        @Override
        public void apply(TeamGroupView view) {
            view.navigateToIxteLixGroupSharedScreen(ids);
        }
    }

    public class NavigateToPaidTeamGroupSharedScreenCommand extends ViewCommand<TeamGroupView> {
        public final int index;
        public final long[] ids;

        NavigateToPaidTeamGroupSharedScreenCommand(int index, long[] groupIds) {
            super("navigateToPaidTeamGroupSharedScreen", OneExecutionStateStrategy.class);
            this.index = index;
            this.ids = groupIds;
        }

        @Override
        public void apply(TeamGroupView view) {
            view.navigateToPaidTeamGroupSharedScreen(index, ids);
        }
    }

    public class NavigateGroupsAreSharedScreenCommand extends ViewCommand<TeamGroupView> {
        public final long[] ids;
        public final TeamMemberItemList members;

        NavigateGroupsAreSharedScreenCommand(long[] groupIds, TeamMemberItemList teamMemberItemList) {
            super("navigateGroupsAreSharedScreen", OneExecutionStateStrategy.class);
            this.ids = groupIds;
            this.members = teamMemberItemList;
        }

        @Override
        public void apply(TeamGroupView view) {
            view.navigateGroupsAreSharedScreen(ids, members);
        }
    }

    public class ShowInfiniteProgressCommand extends ViewCommand<TeamGroupView> {
        ShowInfiniteProgressCommand() {
            super("showInfiniteProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TeamGroupView view) {
            view.showInfiniteProgress();
        }
    }
}
