/*
 * Moxy view state for TeamNameView. Each call builds a command, queues it by strategy, forwards it
 * to every attached view, then lets the strategy settle it. The two navigation calls, navigateUp
 * and the continue-button call are one-execution and reach views once. initView and setTeamName
 * are add-to-end-single, so the newest of each is replayed to any view that attaches, for example
 * after the view is recreated.
 */
package app.dashboard;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class TeamNameViewState extends MvpViewState<TeamNameView>
        implements TeamNameView {

    @Override
    public void setContinueButtonVisible(boolean shouldBeVisible) {
        // The command class is named for button visibility but is tagged setContinueButtonVisible,
        // matching this method.
        UpdateContinueButtonVisibilityCommand command = new UpdateContinueButtonVisibilityCommand(shouldBeVisible);

        // Queued before checking for views so the visibility change still reaches the next view to
        // attach.
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (TeamNameView view : views) {
            view.setContinueButtonVisible(shouldBeVisible);
        }

        // Skipped when no view was attached, which keeps the one-execution command queued until a
        // view receives it.
        viewCommands.afterApply(command);
    }

    @Override
    public void navigateToCreateAccountScreen(String authorizationToken, long groupId,
                                              String groupName, String inviterEmail,
                                              boolean closeFlow) {
        // The five arguments go into the command by position. Its fields carry different names,
        // mapped in the command class.
        NavigateToCreateAccountScreenCommand command = new NavigateToCreateAccountScreenCommand(
                authorizationToken, groupId, groupName, inviterEmail, closeFlow);

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (TeamNameView view : views) {
            view.navigateToCreateAccountScreen(authorizationToken, groupId, groupName, inviterEmail,
                    closeFlow);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void navigateToLoadingScreen(String authorizationToken, long groupId,
                                        String groupName, String inviterEmail, boolean closeFlow) {
        // Uses the same argument order as navigateToCreateAccountScreen, and both commands store
        // the values under the same field names.
        NavigateToLoadingScreenCommand command = new NavigateToLoadingScreenCommand(
                authorizationToken, groupId, groupName, inviterEmail, closeFlow);

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (TeamNameView view : views) {
            view.navigateToLoadingScreen(authorizationToken, groupId, groupName, inviterEmail,
                    closeFlow);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (TeamNameView view : views) {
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

        for (TeamNameView view : views) {
            view.navigateUp();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setTeamName(String teamName) {
        // setTeamName is add-to-end-single, so the queued name is replaced by this one and
        // replayed on later attaches.
        SetTeamNameCommand command = new SetTeamNameCommand(teamName);

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (TeamNameView view : views) {
            view.setTeamName(teamName);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Fields map by position to the view parameters: token is authorizationToken, teamId is
     * groupId, email is groupName, referrer is inviterEmail and isNewUser is closeFlow.
     */
    public class NavigateToLoadingScreenCommand
            extends ViewCommand<TeamNameView> {

        public final String token;
        public final long teamId;
        public final String email;
        public final String referrer;
        public final boolean isNewUser;

        NavigateToLoadingScreenCommand(String token, long teamId,
                                       String email, String referrer,
                                       boolean isNewUser) {
            super("navigateToLoadingScreen", OneExecutionStateStrategy.class);

            this.token = token;
            this.teamId = teamId;
            this.email = email;
            this.referrer = referrer;
            this.isNewUser = isNewUser;
        }

        @Override
        public void apply(TeamNameView view) {
            // apply hands the fields back in constructor order, so each reaches the parameter it
            // came from.
            view.navigateToLoadingScreen(token, teamId, email, referrer, isNewUser);
        }
    }

    /**
     * Uses the same field mapping as NavigateToLoadingScreenCommand: email holds groupName,
     * referrer holds inviterEmail and isNewUser holds closeFlow.
     */
    public class NavigateToCreateAccountScreenCommand
            extends ViewCommand<TeamNameView> {

        public final String token;
        public final long teamId;
        public final String email;
        public final String referrer;
        public final boolean isNewUser;

        NavigateToCreateAccountScreenCommand(String token, long teamId,
                                             String email, String referrer,
                                             boolean isNewUser) {
            super("navigateToCreateAccountScreen", OneExecutionStateStrategy.class);

            this.token = token;
            this.teamId = teamId;
            this.email = email;
            this.referrer = referrer;
            this.isNewUser = isNewUser;
        }

        @Override
        public void apply(TeamNameView view) {
            view.navigateToCreateAccountScreen(token, teamId, email, referrer, isNewUser);
        }
    }

    public class NavigateUpCommand extends ViewCommand<TeamNameView> {

        NavigateUpCommand() {
            // One-execution, so navigating up is not repeated when a view reattaches.
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TeamNameView view) {
            view.navigateUp();
        }
    }

    public class UpdateContinueButtonVisibilityCommand extends ViewCommand<TeamNameView> {

        public final boolean visible;

        UpdateContinueButtonVisibilityCommand(boolean visible) {
            super("setContinueButtonVisible", OneExecutionStateStrategy.class);

            this.visible = visible;
        }

        @Override
        public void apply(TeamNameView view) {
            view.setContinueButtonVisible(visible);
        }
    }

    public class SetTeamNameCommand extends ViewCommand<TeamNameView> {

        public final String teamName;

        SetTeamNameCommand(String teamName) {
            // Kept after delivery, so the last name set is restored on every reattach, and earlier
            // queued names are dropped.
            super("setTeamName", AddToEndSingleStrategy.class);

            this.teamName = teamName;
        }

        @Override
        public void apply(TeamNameView view) {
            view.setTeamName(teamName);
        }
    }

    public class InitViewCommand extends ViewCommand<TeamNameView> {

        InitViewCommand() {
            // Kept after delivery, so initView runs again on each view that attaches.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TeamNameView view) {
            view.initView();
        }
    }
}
