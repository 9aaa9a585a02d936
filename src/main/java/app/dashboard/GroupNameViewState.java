/*
 * Moxy view state for GroupNameView. Each view call becomes a command that is queued by its
 * strategy, forwarded to every attached view, then settled by the strategy. Navigation, button
 * visibility and setGroupName are one-execution, so each reaches views once. initView and
 * formattingSubtitle are add-to-end-single, so only the newest of each stays queued and is
 * replayed to a view that attaches later, such as after recreation.
 */
package app.dashboard;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class GroupNameViewState extends MvpViewState<GroupNameView>
        implements GroupNameView {

    @Override
    public void updateContinueButtonVisibility(boolean shouldBeVisible) {
        UpdateContinueButtonVisibilityCommand command = new UpdateContinueButtonVisibilityCommand(shouldBeVisible);

        // Queued before the no-view check so that a call made while no view is attached is kept
        // and applied when a view next attaches.
        viewCommands.beforeApply(command);

        // With no view attached the method returns here and afterApply is skipped, so the
        // one-execution command stays queued until a view receives it.
        if (hasNotView())
            return;

        for (GroupNameView view : views) {
            view.updateContinueButtonVisibility(shouldBeVisible);
        }

        // Called only after delivery. The one-execution strategy removes the command here, so a
        // later attach does not show it again.
        viewCommands.afterApply(command);
    }

    @Override
    public void formattingSubtitle() {
        // formattingSubtitle takes no arguments, so every queued copy is the same, and
        // add-to-end-single keeps one of them for replay.
        FormatSubtitleCommand command = new FormatSubtitleCommand();

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (GroupNameView view : views) {
            view.formattingSubtitle();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void navigateToCompanyDetailsScreen(String authorizationToken, long groupId,
                                               String groupName, boolean closeFlow) {
        NavigateToCompanyDetailsScreenCommand command = new NavigateToCompanyDetailsScreenCommand(
                authorizationToken, groupId, groupName, closeFlow);

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (GroupNameView view : views) {
            view.navigateToCompanyDetailsScreen(authorizationToken, groupId, groupName, closeFlow);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void initView() {
        // initView is add-to-end-single, so calling it again replaces the queued instance rather
        // than stacking a second one.
        InitViewCommand command = new InitViewCommand();

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (GroupNameView view : views) {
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

        for (GroupNameView view : views) {
            view.navigateUp();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setGroupName(String groupName) {
        SetGroupNameCommand command = new SetGroupNameCommand(groupName);

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (GroupNameView view : views) {
            view.setGroupName(groupName);
        }

        viewCommands.afterApply(command);
    }

    public class NavigateUpCommand extends ViewCommand<GroupNameView> {

        NavigateUpCommand() {
            super("navigateUp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(GroupNameView view) {
            view.navigateUp();
        }
    }

    /**
     * Field names differ from the view method's parameters. token holds authorizationToken, teamId
     * holds groupId, email holds groupName and isNewUser holds closeFlow, in that order.
     */
    public class NavigateToCompanyDetailsScreenCommand extends ViewCommand<GroupNameView> {

        public final String token;
        public final long teamId;
        public final String email;
        public final boolean isNewUser;

        NavigateToCompanyDetailsScreenCommand(String token, long teamId,
                                              String email, boolean isNewUser) {
            super("navigateToCompanyDetailsScreen", OneExecutionStateStrategy.class);

            this.token = token;
            this.teamId = teamId;
            this.email = email;
            this.isNewUser = isNewUser;
        }

        @Override
        public void apply(GroupNameView view) {
            // apply passes the fields back in the same order, so each value reaches the parameter
            // it came from.
            view.navigateToCompanyDetailsScreen(token, teamId, email, isNewUser);
        }
    }

    public class UpdateContinueButtonVisibilityCommand extends ViewCommand<GroupNameView> {

        public final boolean visible;

        UpdateContinueButtonVisibilityCommand(boolean visible) {
            // One-execution, so a visibility change is not replayed to views that attach after it
            // was delivered.
            super("updateContinueButtonVisibility", OneExecutionStateStrategy.class);

            this.visible = visible;
        }

        @Override
        public void apply(GroupNameView view) {
            view.updateContinueButtonVisibility(visible);
        }
    }

    public class FormatSubtitleCommand extends ViewCommand<GroupNameView> {

        FormatSubtitleCommand() {
            super("formattingSubtitle", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GroupNameView view) {
            view.formattingSubtitle();
        }
    }

    public class SetGroupNameCommand extends ViewCommand<GroupNameView> {

        public final String groupName;

        SetGroupNameCommand(String groupName) {
            // Unlike setTeamName in TeamNameViewState, setGroupName is one-execution, so the name
            // is not pushed again to a view attaching after delivery.
            super("setGroupName", OneExecutionStateStrategy.class);

            this.groupName = groupName;
        }

        @Override
        public void apply(GroupNameView view) {
            view.setGroupName(groupName);
        }
    }

    public class InitViewCommand extends ViewCommand<GroupNameView> {

        InitViewCommand() {
            // Kept in the queue after delivery, so every later attach runs initView again, with at
            // most one queued instance.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(GroupNameView view) {
            view.initView();
        }
    }
}
