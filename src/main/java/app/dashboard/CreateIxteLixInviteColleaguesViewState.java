package app.dashboard;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * View state for CreateIxteLixInviteColleaguesView with one command. showSharingDetails is one-execution, so
 * the navigation happens once: on the attached view, or on the next one to attach.
 */
public class CreateIxteLixInviteColleaguesViewState extends MvpViewState<CreateIxteLixInviteColleaguesView>
        implements CreateIxteLixInviteColleaguesView {

    @Override
    public void showSharingDetails(long teamId) {
        NavigateToSuccessScreenCommand command = new NavigateToSuccessScreenCommand(teamId);

        // Queued first, so a call made while detached is not lost.
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (CreateIxteLixInviteColleaguesView view : views) {
            view.showSharingDetails(teamId);
        }

        viewCommands.afterApply(command);
    }

    public class NavigateToSuccessScreenCommand
            extends ViewCommand<CreateIxteLixInviteColleaguesView> {

        public final long teamId;

        NavigateToSuccessScreenCommand(long teamId) {
            super("navigateToSuccessScreen", OneExecutionStateStrategy.class);

            this.teamId = teamId;
        }

        @Override
        public void apply(CreateIxteLixInviteColleaguesView view) {
            view.showSharingDetails(teamId);
        }
    }
}
