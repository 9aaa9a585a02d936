package app.dashboard;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * View state for SharingLinkView with one command. showSharingDetails is one-execution, so
 * the navigation happens once: on the attached view, or on the next one to attach.
 */
public class SuccessViewState extends MvpViewState<SharingLinkView>
        implements SharingLinkView {

    @Override
    public void showSharingDetails(long teamId) {
        NavigateToSuccessScreenCommand command = new NavigateToSuccessScreenCommand(teamId);

        // Queued first, so a call made while detached is not lost.
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SharingLinkView view : views) {
            view.showSharingDetails(teamId);
        }

        viewCommands.afterApply(command);
    }

    public class NavigateToSuccessScreenCommand
            extends ViewCommand<SharingLinkView> {

        public final long teamId;

        NavigateToSuccessScreenCommand(long teamId) {
            super("navigateToSuccessScreen", OneExecutionStateStrategy.class);

            this.teamId = teamId;
        }

        @Override
        public void apply(SharingLinkView view) {
            view.showSharingDetails(teamId);
        }
    }
}
