/*
 * Moxy view state for MembersView. Each call becomes a command that is queued by its strategy,
 * sent to every attached view, then settled by the strategy. Six of the seven commands are
 * one-execution, so they reach views once, or reach the next view to attach if none is attached.
 * initView is add-to-end-single, so its newest members and teamId are replayed whenever a view
 * attaches.
 */
package app.dashboard;

import java.util.List;

import app.database.GroupContainer;
import members.TeamMember;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class MembersViewState extends MvpViewState<MembersView>
        implements MembersView {

    @Override
    public void closeScreen() {
        CloseScreenCommand command = new CloseScreenCommand();

        // beforeApply runs before the no-view check so closeScreen is remembered even when called
        // with no view attached.
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MembersView view : views) {
            view.closeScreen();
        }

        // Reached only after delivery. Here the one-execution strategy drops the command so it
        // does not run again on reattach.
        viewCommands.afterApply(command);
    }

    @Override
    public void showNetworkErrorDuringTeamMembersFetching() {
        // The command's class name differs from the method name. Its tag, set in the constructor,
        // is the method name.
        ShowTeamMembersFetchErrorCommand command = new ShowTeamMembersFetchErrorCommand();

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MembersView view : views) {
            view.showNetworkErrorDuringTeamMembersFetching();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void openAccountManagementInBrowser() {
        OpenAccountManagementInBrowserCommand command = new OpenAccountManagementInBrowserCommand();

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MembersView view : views) {
            view.openAccountManagementInBrowser();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void updateMembersList(List<TeamMember> members) {
        // The list reference is stored as given, so any changes the caller makes to it before
        // delivery are what the view sees.
        UpdateMembersListCommand command = new UpdateMembersListCommand(members);

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MembersView view : views) {
            view.updateMembersList(members);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void initView(List<GroupContainer> members, long teamId) {
        // Replaces any earlier queued initView command, so only the latest members and teamId are
        // kept.
        InitViewCommand command = new InitViewCommand(members, teamId);

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MembersView view : views) {
            view.initView(members, teamId);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showMembersError() {
        ShowMembersErrorCommand command = new ShowMembersErrorCommand();

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MembersView view : views) {
            view.showMembersError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideMembersProgress() {
        // hideMembersProgress is one-execution, so a view attaching after delivery does not get it
        // replayed.
        HideMembersProgressCommand command = new HideMembersProgressCommand();

        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MembersView view : views) {
            view.hideMembersProgress();
        }

        viewCommands.afterApply(command);
    }

    public class CloseScreenCommand extends ViewCommand<MembersView> {

        CloseScreenCommand() {
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MembersView view) {
            view.closeScreen();
        }
    }

    public class HideMembersProgressCommand
            extends ViewCommand<MembersView> {

        HideMembersProgressCommand() {
            super("hideMembersProgress", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MembersView view) {
            view.hideMembersProgress();
        }
    }

    public class OpenAccountManagementInBrowserCommand extends ViewCommand<MembersView> {

        OpenAccountManagementInBrowserCommand() {
            super("openAccountManagementInBrowser", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MembersView view) {
            view.openAccountManagementInBrowser();
        }
    }

    public class ShowMembersErrorCommand extends ViewCommand<MembersView> {

        ShowMembersErrorCommand() {
            super("showMembersError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MembersView view) {
            view.showMembersError();
        }
    }

    public class ShowTeamMembersFetchErrorCommand extends ViewCommand<MembersView> {

        ShowTeamMembersFetchErrorCommand() {
            // The tag matches the view method rather than this class's name, so the tag names the
            // call that is run.
            super("showNetworkErrorDuringTeamMembersFetching", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MembersView view) {
            view.showNetworkErrorDuringTeamMembersFetching();
        }
    }

    public class UpdateMembersListCommand extends ViewCommand<MembersView> {

        /**
         * Not replayed after delivery, so a view that attaches later gets its members only from
         * the replayed initView.
         */
        public final List<TeamMember> members;

        UpdateMembersListCommand(List<TeamMember> members) {
            super("updateMembersList", OneExecutionStateStrategy.class);

            this.members = members;
        }

        @Override
        public void apply(MembersView view) {
            view.updateMembersList(members);
        }
    }

    public class InitViewCommand extends ViewCommand<MembersView> {

        public final List<GroupContainer> members;
        public final long teamId;

        InitViewCommand(List<GroupContainer> members, long teamId) {
            // Add-to-end-single keeps this command after afterApply, so every view that attaches
            // later is re-initialized with these same members and teamId.
            super("initView", AddToEndSingleStrategy.class);

            this.members = members;
            this.teamId = teamId;
        }

        @Override
        public void apply(MembersView view) {
            view.initView(members, teamId);
        }
    }
}
