/*
 * Records each InviteView call as a Moxy command and forwards it to every attached view, so a view
 * that attaches or is recreated later receives the queued commands in order. Each method builds
 * its command, queues it through beforeApply, returns early when no view is attached, calls each
 * view, and then lets the strategy trim the queue through afterApply. Setup, seat, list and button
 * commands use add-to-end-single and stay queued, keeping the newest of each type. The fetch
 * progress, fetch failure and done navigation commands are one-execution: they leave the queue
 * once delivered.
 */
package team.invite;

import com.server.auditor.ssh.client.models.teams.TeamMemberItem;

import java.util.List;

import app.database.GroupContainer;
import app.navigation.ixtelix.GroupMember;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class InviteViewState extends MvpViewState<InviteView> implements InviteView {

    @Override
    public void initDefaultRole(int role) {
        InitDefaultRoleCommand initDefaultRoleCommand = new InitDefaultRoleCommand(role);
        // The command is queued before the no-view check, so a role set while detached is applied
        // when a view attaches.
        viewCommands.beforeApply(initDefaultRoleCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.initDefaultRole(role);
        }

        // Add-to-end-single leaves the command queued after applying, so the role is set again on
        // every reattach.
        viewCommands.afterApply(initDefaultRoleCommand);
    }

    @Override
    public void hideFetchingTeamInfoProgress() {
        HideFetchingTeamInfoProgressCommand hideFetchingTeamInfoProgressCommand = new HideFetchingTeamInfoProgressCommand();
        // One-shot: while detached, this queues behind any pending show-progress command, and on
        // attach both replay in call order, so show followed by hide ends hidden.
        viewCommands.beforeApply(hideFetchingTeamInfoProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.hideFetchingTeamInfoProgress();
        }

        // The one-execution strategy removes the command once views have received it; when nothing
        // was attached this line is skipped and the command waits for the next attach.
        viewCommands.afterApply(hideFetchingTeamInfoProgressCommand);
    }

    @Override
    public void showTeamSeats(int usedSeats, int totalSeats) {
        ShowTeamSeatsCommand showTeamSeatsCommand = new ShowTeamSeatsCommand(usedSeats, totalSeats);
        // Calling showTeamSeats(2, 5) and then showTeamSeats(3, 5) leaves only the (3, 5) command
        // queued, since the earlier command of the same type is dropped before the new one is
        // appended.
        viewCommands.beforeApply(showTeamSeatsCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.showTeamSeats(usedSeats, totalSeats);
        }

        viewCommands.afterApply(showTeamSeatsCommand);
    }

    @Override
    public void showCouldNotFetchTeamInfo() {
        ShowCouldNotFetchTeamInfoCommand showCouldNotFetchTeamInfoCommand = new ShowCouldNotFetchTeamInfoCommand();
        // One-execution commands are appended without removing earlier ones, so two failures
        // reported while detached replay as two calls on attach.
        viewCommands.beforeApply(showCouldNotFetchTeamInfoCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.showCouldNotFetchTeamInfo();
        }

        viewCommands.afterApply(showCouldNotFetchTeamInfoCommand);
    }

    @Override
    public void showFetchingTeamInfoProgress() {
        ShowFetchingTeamInfoProgressCommand showFetchingTeamInfoProgressCommand = new ShowFetchingTeamInfoProgressCommand();
        // Paired with hideFetchingTeamInfoProgress; both being one-shot, a reattach after delivery
        // restores neither from this queue.
        viewCommands.beforeApply(showFetchingTeamInfoProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.showFetchingTeamInfoProgress();
        }

        viewCommands.afterApply(showFetchingTeamInfoProgressCommand);
    }

    @Override
    public void initDefaultSharedGroupView(List<GroupContainer> sharedGroups) {
        // The command keeps this list reference as passed, so later changes the caller makes to
        // the list are seen on replay.
        InitDefaultSharedGroupViewCommand initDefaultSharedGroupViewCommand = new InitDefaultSharedGroupViewCommand(sharedGroups);
        viewCommands.beforeApply(initDefaultSharedGroupViewCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.initDefaultSharedGroupView(sharedGroups);
        }

        viewCommands.afterApply(initDefaultSharedGroupViewCommand);
    }

    @Override
    public void disableInviteButton() {
        DisableInviteButtonCommand disableInviteButtonCommand = new DisableInviteButtonCommand();
        // Disable and enable are separate command types and can both be queued. Calling disable,
        // enable, then disable leaves [enable, disable], because the old disable is removed and
        // the new one appended, so a replay ends in the state of the last call.
        viewCommands.beforeApply(disableInviteButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.disableInviteButton();
        }

        viewCommands.afterApply(disableInviteButtonCommand);
    }

    @Override
    public void clearInviteEmailText() {
        ClearInviteEmailTextCommand clearInviteEmailTextCommand = new ClearInviteEmailTextCommand();
        // Kept in the queue, so a reattaching view clears its email field again during replay.
        viewCommands.beforeApply(clearInviteEmailTextCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.clearInviteEmailText();
        }

        viewCommands.afterApply(clearInviteEmailTextCommand);
    }

    @Override
    public void initInviteButton() {
        InitInviteButtonCommand initInviteButtonCommand = new InitInviteButtonCommand();
        // Replayed on each attach, so whatever the view does in initInviteButton runs again on a
        // recreated view.
        viewCommands.beforeApply(initInviteButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.initInviteButton();
        }

        viewCommands.afterApply(initInviteButtonCommand);
    }

    @Override
    public void initDoneButton() {
        InitDoneButtonCommand initDoneButtonCommand = new InitDoneButtonCommand();
        viewCommands.beforeApply(initDoneButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.initDoneButton();
        }

        viewCommands.afterApply(initDoneButtonCommand);
    }

    @Override
    public void showInvitationViews() {
        ShowInvitationViewsCommand showInvitationViewsCommand = new ShowInvitationViewsCommand();
        // Queued like the other setup calls and reapplied on reattach with no arguments.
        viewCommands.beforeApply(showInvitationViewsCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.showInvitationViews();
        }

        viewCommands.afterApply(showInvitationViewsCommand);
    }

    @Override
    public void showExistedMembersList(List<TeamMemberItem> members) {
        // Keeps the caller's member list reference; only the newest list stays queued for replay.
        ShowExistedMembersListCommand showExistedMembersListCommand = new ShowExistedMembersListCommand(members);
        viewCommands.beforeApply(showExistedMembersListCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.showExistedMembersList(members);
        }

        viewCommands.afterApply(showExistedMembersListCommand);
    }

    @Override
    public void enableInviteButton() {
        EnableInviteButtonCommand enableInviteButtonCommand = new EnableInviteButtonCommand();
        viewCommands.beforeApply(enableInviteButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.enableInviteButton();
        }

        viewCommands.afterApply(enableInviteButtonCommand);
    }

    @Override
    public void updateInvitationsList(List<GroupMember> invitations) {
        UpdateInvitationsListCommand updateInvitationsListCommand = new UpdateInvitationsListCommand(invitations);
        // A newer call drops the older invitations command, so replay passes only the latest list.
        viewCommands.beforeApply(updateInvitationsListCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.updateInvitationsList(invitations);
        }

        viewCommands.afterApply(updateInvitationsListCommand);
    }

    @Override
    public void initRolePicker() {
        InitRolePickerCommand initRolePickerCommand = new InitRolePickerCommand();
        // Carries no data; at most one instance is queued, so the picker is set up once per
        // replay.
        viewCommands.beforeApply(initRolePickerCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.initRolePicker();
        }

        viewCommands.afterApply(initRolePickerCommand);
    }

    @Override
    public void navigateDone() {
        NavigateDoneCommand navigateDoneCommand = new NavigateDoneCommand();
        viewCommands.beforeApply(navigateDoneCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.navigateDone();
        }

        // The one-execution strategy removes the navigation here so it is not repeated; with no
        // view attached this is skipped and the navigation runs on the next attach.
        viewCommands.afterApply(navigateDoneCommand);
    }

    @Override
    public void initInviteEmailText() {
        InitInviteEmailTextCommand initInviteEmailTextCommand = new InitInviteEmailTextCommand();
        // Queued and replayed on reattach, in queue order relative to clearInviteEmailText.
        viewCommands.beforeApply(initInviteEmailTextCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.initInviteEmailText();
        }

        viewCommands.afterApply(initInviteEmailTextCommand);
    }

    public class NavigateDoneCommand extends ViewCommand<InviteView> {

        NavigateDoneCommand() {
            super("navigateDone", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.navigateDone();
        }
    }

    /**
     * Carries no data; add-to-end-single keeps one instance, reapplied on each attach.
     */
    public class InitDoneButtonCommand extends ViewCommand<InviteView> {

        InitDoneButtonCommand() {
            super("initDoneButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.initDoneButton();
        }
    }

    /**
     * Stores both counts so a replay shows the same pair; this class does not check how the two
     * relate.
     */
    public class ShowTeamSeatsCommand extends ViewCommand<InviteView> {
        public final int usedSeats;

        public final int totalSeats;

        ShowTeamSeatsCommand(int usedSeats, int totalSeats) {
            super("showTeamSeats", AddToEndSingleStrategy.class);
            this.usedSeats = usedSeats;
            this.totalSeats = totalSeats;
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.showTeamSeats(usedSeats, totalSeats);
        }
    }

    public class DisableInviteButtonCommand extends ViewCommand<InviteView> {

        DisableInviteButtonCommand() {
            super("disableInviteButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.disableInviteButton();
        }
    }

    public class EnableInviteButtonCommand extends ViewCommand<InviteView> {

        EnableInviteButtonCommand() {
            super("enableInviteButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.enableInviteButton();
        }
    }

    public class InitInviteButtonCommand extends ViewCommand<InviteView> {

        InitInviteButtonCommand() {
            super("initInviteButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.initInviteButton();
        }
    }

    public class InitRolePickerCommand extends ViewCommand<InviteView> {

        InitRolePickerCommand() {
            super("initRolePicker", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.initRolePicker();
        }
    }

    public class InitInviteEmailTextCommand extends ViewCommand<InviteView> {

        InitInviteEmailTextCommand() {
            super("initInviteEmailText", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.initInviteEmailText();
        }
    }

    public class InitDefaultRoleCommand extends ViewCommand<InviteView> {
        /**
         * Carries the role int given to initDefaultRole, unchanged, for replay.
         */
        public final int defaultRole;

        InitDefaultRoleCommand(int defaultRole) {
            super("initDefaultRole", AddToEndSingleStrategy.class);
            this.defaultRole = defaultRole;
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.initDefaultRole(defaultRole);
        }
    }

    public class ClearInviteEmailTextCommand extends ViewCommand<InviteView> {

        ClearInviteEmailTextCommand() {
            super("clearInviteEmailText", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.clearInviteEmailText();
        }
    }

    public class UpdateInvitationsListCommand extends ViewCommand<InviteView> {
        public final List<GroupMember> invitations;

        UpdateInvitationsListCommand(List<GroupMember> invitations) {
            super("updateInvitationsList", AddToEndSingleStrategy.class);
            this.invitations = invitations;
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.updateInvitationsList(invitations);
        }
    }

    public class ShowInvitationViewsCommand extends ViewCommand<InviteView> {

        ShowInvitationViewsCommand() {
            super("showInvitationViews", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.showInvitationViews();
        }
    }

    public class ShowExistedMembersListCommand extends ViewCommand<InviteView> {
        /**
         * Keeps the list reference given by the caller rather than a copy.
         */
        public final List<TeamMemberItem> members;

        ShowExistedMembersListCommand(List<TeamMemberItem> members) {
            super("showExistedMembersList", AddToEndSingleStrategy.class);
            this.members = members;
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.showExistedMembersList(members);
        }
    }

    /**
     * One-execution, as on the interface, so once the failure signal has reached a view it is not
     * delivered again on reattach.
     */
    public class ShowCouldNotFetchTeamInfoCommand extends ViewCommand<InviteView> {

        ShowCouldNotFetchTeamInfoCommand() {
            super("showCouldNotFetchTeamInfo", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.showCouldNotFetchTeamInfo();
        }
    }

    /**
     * One-shot like its show counterpart, so neither command stays queued after delivery.
     */
    public class HideFetchingTeamInfoProgressCommand extends ViewCommand<InviteView> {

        HideFetchingTeamInfoProgressCommand() {
            super("hideFetchingTeamInfoProgress", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.hideFetchingTeamInfoProgress();
        }
    }

    public class ShowFetchingTeamInfoProgressCommand extends ViewCommand<InviteView> {

        ShowFetchingTeamInfoProgressCommand() {
            super("showFetchingTeamInfoProgress", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.showFetchingTeamInfoProgress();
        }
    }

    public class InitDefaultSharedGroupViewCommand extends ViewCommand<InviteView> {
        /**
         * Keeps the caller's list reference; it is what initDefaultSharedGroupView receives on
         * replay.
         */
        public final List<GroupContainer> sharedGroups;

        InitDefaultSharedGroupViewCommand(List<GroupContainer> sharedGroups) {
            super("initDefaultSharedGroupView", AddToEndSingleStrategy.class);
            this.sharedGroups = sharedGroups;
        }

        @Override
        public void apply(InviteView mvpView) {
            mvpView.initDefaultSharedGroupView(sharedGroups);
        }
    }
}
