/*
 * Records each InviteSeatsView call as a Moxy command and forwards it to every attached view, so a
 * view that attaches or is recreated later receives the queued commands in order. Each method
 * builds its command, queues it through beforeApply, returns early when no view is attached, calls
 * each view, and then lets the strategy trim the queue through afterApply. All commands except
 * navigateDone use the add-to-end-single strategy, which keeps only the newest instance of each
 * command type in the queue. navigateDone is removed once it has been delivered.
 */
package team.invite;

import java.util.List;

import app.database.GroupContainer;
import app.navigation.ixtelix.GroupMember;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class InviteSeatsViewState extends MvpViewState<InviteSeatsView> implements InviteSeatsView {

    @Override
    public void initDefaultRole(int role) {
        InitDefaultRoleCommand initDefaultRoleCommand = new InitDefaultRoleCommand(role);
        // Queuing happens before the no-view check, so a role set while detached still reaches the
        // view when it attaches.
        viewCommands.beforeApply(initDefaultRoleCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteSeatsView view : views) {
            view.initDefaultRole(role);
        }

        // Add-to-end-single does not remove the command after applying, so it is replayed on every
        // later attach.
        viewCommands.afterApply(initDefaultRoleCommand);
    }

    @Override
    public void showTeamSeats(int usedSeats, int totalSeats) {
        ShowTeamSeatsCommand showTeamSeatsCommand = new ShowTeamSeatsCommand(usedSeats, totalSeats);
        // Calling showTeamSeats(3, 10) and then showTeamSeats(4, 10) while detached leaves only
        // the (4, 10) command queued, because the earlier command of the same type is dropped
        // before the new one is appended.
        viewCommands.beforeApply(showTeamSeatsCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteSeatsView view : views) {
            view.showTeamSeats(usedSeats, totalSeats);
        }

        viewCommands.afterApply(showTeamSeatsCommand);
    }

    @Override
    public void initSharedGroupsListView(List<GroupContainer> sharedGroups) {
        InitSharedGroupsListViewCommand initSharedGroupsListViewCommand = new InitSharedGroupsListViewCommand(sharedGroups);
        viewCommands.beforeApply(initSharedGroupsListViewCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteSeatsView view : views) {
            view.initSharedGroupsListView(sharedGroups);
        }

        viewCommands.afterApply(initSharedGroupsListViewCommand);
    }

    @Override
    public void disableInviteButton() {
        // Disable and enable are separate command types, so both can sit in the queue. Calling
        // disable, then enable, then disable gives the queue [enable, disable], because the old
        // disable is removed and the new one appended, so a replay ends in the state of the last
        // call.
        DisableInviteButtonCommand disableInviteButtonCommand = new DisableInviteButtonCommand();
        viewCommands.beforeApply(disableInviteButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteSeatsView view : views) {
            view.disableInviteButton();
        }

        viewCommands.afterApply(disableInviteButtonCommand);
    }

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        viewCommands.beforeApply(initViewCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteSeatsView view : views) {
            view.initView();
        }

        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void clearInviteEmailText() {
        // Stays queued like the other add-to-end-single commands, so a reattaching view clears its
        // email field again during replay.
        ClearInviteEmailTextCommand clearInviteEmailTextCommand = new ClearInviteEmailTextCommand();
        viewCommands.beforeApply(clearInviteEmailTextCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteSeatsView view : views) {
            view.clearInviteEmailText();
        }

        viewCommands.afterApply(clearInviteEmailTextCommand);
    }

    @Override
    public void enableInviteButton() {
        EnableInviteButtonCommand enableInviteButtonCommand = new EnableInviteButtonCommand();
        viewCommands.beforeApply(enableInviteButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteSeatsView view : views) {
            view.enableInviteButton();
        }

        viewCommands.afterApply(enableInviteButtonCommand);
    }

    @Override
    public void updateInvitationsList(List<GroupMember> invitations) {
        // The command keeps this list reference as passed. Entries the caller adds or removes
        // afterwards show up when the command is replayed.
        UpdateInvitationsListCommand updateInvitationsListCommand = new UpdateInvitationsListCommand(invitations);
        viewCommands.beforeApply(updateInvitationsListCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteSeatsView view : views) {
            view.updateInvitationsList(invitations);
        }

        viewCommands.afterApply(updateInvitationsListCommand);
    }

    @Override
    public void navigateDone() {
        NavigateDoneCommand navigateDoneCommand = new NavigateDoneCommand();
        viewCommands.beforeApply(navigateDoneCommand);

        if (hasNotView()) {
            return;
        }

        for (InviteSeatsView view : views) {
            view.navigateDone();
        }

        // OneExecutionStateStrategy removes the command here after delivery. If no view was
        // attached, this line is skipped and the command runs once on the next attach.
        viewCommands.afterApply(navigateDoneCommand);
    }

    public class NavigateDoneCommand extends ViewCommand<InviteSeatsView> {

        NavigateDoneCommand() {
            super("navigateDone", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(InviteSeatsView mvpView) {
            mvpView.navigateDone();
        }
    }

    /**
     * Stores both counts so a replay shows the same pair; this class does not check how the two
     * relate.
     */
    public class ShowTeamSeatsCommand extends ViewCommand<InviteSeatsView> {
        public final int usedSeats;

        public final int totalSeats;

        ShowTeamSeatsCommand(int usedSeats, int totalSeats) {
            super("showTeamSeats", AddToEndSingleStrategy.class);
            this.usedSeats = usedSeats;
            this.totalSeats = totalSeats;
        }

        @Override
        public void apply(InviteSeatsView mvpView) {
            mvpView.showTeamSeats(usedSeats, totalSeats);
        }
    }

    public class UpdateInvitationsListCommand extends ViewCommand<InviteSeatsView> {
        public final List<GroupMember> invitations;

        UpdateInvitationsListCommand(List<GroupMember> invitations) {
            super("updateInvitationsList", AddToEndSingleStrategy.class);
            this.invitations = invitations;
        }

        @Override
        public void apply(InviteSeatsView mvpView) {
            mvpView.updateInvitationsList(invitations);
        }
    }

    public class ClearInviteEmailTextCommand extends ViewCommand<InviteSeatsView> {

        ClearInviteEmailTextCommand() {
            super("clearInviteEmailText", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteSeatsView mvpView) {
            mvpView.clearInviteEmailText();
        }
    }

    public class DisableInviteButtonCommand extends ViewCommand<InviteSeatsView> {

        DisableInviteButtonCommand() {
            super("disableInviteButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteSeatsView mvpView) {
            mvpView.disableInviteButton();
        }
    }

    public class EnableInviteButtonCommand extends ViewCommand<InviteSeatsView> {

        EnableInviteButtonCommand() {
            super("enableInviteButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteSeatsView mvpView) {
            mvpView.enableInviteButton();
        }
    }

    public class InitDefaultRoleCommand extends ViewCommand<InviteSeatsView> {
        /**
         * Carries the role int given to initDefaultRole, unchanged, for replay.
         */
        public final int defaultRole;

        InitDefaultRoleCommand(int defaultRole) {
            super("initDefaultRole", AddToEndSingleStrategy.class);
            this.defaultRole = defaultRole;
        }

        @Override
        public void apply(InviteSeatsView mvpView) {
            mvpView.initDefaultRole(defaultRole);
        }
    }

    public class InitSharedGroupsListViewCommand extends ViewCommand<InviteSeatsView> {
        public final List<GroupContainer> sharedGroups;

        InitSharedGroupsListViewCommand(List<GroupContainer> sharedGroups) {
            super("initSharedGroupsListView", AddToEndSingleStrategy.class);
            this.sharedGroups = sharedGroups;
        }

        @Override
        public void apply(InviteSeatsView mvpView) {
            mvpView.initSharedGroupsListView(sharedGroups);
        }
    }

    /**
     * Carries no data; since only one can be queued at a time, a reattached view gets initView
     * once per replay.
     */
    public class InitViewCommand extends ViewCommand<InviteSeatsView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteSeatsView mvpView) {
            mvpView.initView();
        }
    }
}
