/*
 * Records each MembersView call as a Moxy command and forwards it to every attached view, so a
 * view that attaches or is recreated later receives the queued commands in order. Each method
 * builds its command, queues it through beforeApply, returns early when no view is attached, calls
 * each view, and then lets the strategy trim the queue through afterApply. Apart from
 * navigateDone, each command keeps only its newest instance queued; navigateDone leaves the queue
 * once delivered.
 */
package team.invite;

import com.server.auditor.ssh.client.models.teams.TeamMemberItem;

import java.util.List;

import app.database.GroupContainer;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class MembersViewState extends MvpViewState<MembersView> implements MembersView {

    @Override
    public void hideMembersListAndSubtitle() {
        HideMembersListAndSubtitleCommand hideMembersViewCommand = new HideMembersListAndSubtitleCommand();
        // Queuing comes before the no-view check, so the hide request is kept for a view that
        // attaches later.
        viewCommands.beforeApply(hideMembersViewCommand);

        if (hasNotView()) {
            return;
        }

        for (MembersView view : views) {
            view.hideMembersListAndSubtitle();
        }

        // Add-to-end-single leaves the command queued after applying, so the list stays hidden on
        // every reattach.
        viewCommands.afterApply(hideMembersViewCommand);
    }

    @Override
    public void initSharedGroupsListView(List<GroupContainer> sharedGroups) {
        InitSharedGroupsListViewCommand initSharedGroupsListViewCommand = new InitSharedGroupsListViewCommand(sharedGroups);
        // A second call with a new list removes the queued command holding the first list and
        // appends its own, so replay shows only the latest groups.
        viewCommands.beforeApply(initSharedGroupsListViewCommand);

        if (hasNotView()) {
            return;
        }

        for (MembersView view : views) {
            view.initSharedGroupsListView(sharedGroups);
        }

        viewCommands.afterApply(initSharedGroupsListViewCommand);
    }

    @Override
    public void initDoneButton() {
        InitDoneButtonCommand initDoneButtonCommand = new InitDoneButtonCommand();
        viewCommands.beforeApply(initDoneButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (MembersView view : views) {
            view.initDoneButton();
        }

        viewCommands.afterApply(initDoneButtonCommand);
    }

    @Override
    public void initMembersListView(List<TeamMemberItem> membersList) {
        InitMembersListViewCommand initMembersListViewCommand = new InitMembersListViewCommand(membersList);
        // The command keeps the caller's list reference, so changes the caller makes to that list
        // later are seen on replay.
        viewCommands.beforeApply(initMembersListViewCommand);

        if (hasNotView()) {
            return;
        }

        for (MembersView view : views) {
            view.initMembersListView(membersList);
        }

        viewCommands.afterApply(initMembersListViewCommand);
    }

    @Override
    public void navigateDone() {
        NavigateDoneCommand navigateDoneCommand = new NavigateDoneCommand();
        viewCommands.beforeApply(navigateDoneCommand);

        if (hasNotView()) {
            return;
        }

        for (MembersView view : views) {
            view.navigateDone();
        }

        // The one-execution strategy drops the navigation after delivery; with no view attached,
        // this is skipped and it runs on the next attach.
        viewCommands.afterApply(navigateDoneCommand);
    }

    public class NavigateDoneCommand extends ViewCommand<MembersView> {

        NavigateDoneCommand() {
            super("navigateDone", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MembersView mvpView) {
            mvpView.navigateDone();
        }
    }

    public class InitDoneButtonCommand extends ViewCommand<MembersView> {

        InitDoneButtonCommand() {
            super("initDoneButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MembersView mvpView) {
            mvpView.initDoneButton();
        }
    }

    public class HideMembersListAndSubtitleCommand extends ViewCommand<MembersView> {

        HideMembersListAndSubtitleCommand() {
            super("hideMembersListAndSubtitle", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MembersView mvpView) {
            mvpView.hideMembersListAndSubtitle();
        }
    }

    public class InitMembersListViewCommand extends ViewCommand<MembersView> {
        /**
         * The list passed to initMembersListView, kept as the same reference for replay.
         */
        public final List<TeamMemberItem> members;

        InitMembersListViewCommand(List<TeamMemberItem> members) {
            super("initMembersListView", AddToEndSingleStrategy.class);
            this.members = members;
        }

        @Override
        public void apply(MembersView mvpView) {
            mvpView.initMembersListView(members);
        }
    }

    public class InitSharedGroupsListViewCommand extends ViewCommand<MembersView> {
        public final List<GroupContainer> sharedGroups;

        InitSharedGroupsListViewCommand(List<GroupContainer> sharedGroups) {
            super("initSharedGroupsListView", AddToEndSingleStrategy.class);
            this.sharedGroups = sharedGroups;
        }

        @Override
        public void apply(MembersView mvpView) {
            mvpView.initSharedGroupsListView(sharedGroups);
        }
    }
}
