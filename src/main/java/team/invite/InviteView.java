/*
 * Declares the commands a presenter sends to the invite screen: progress and failure signals for
 * fetching team info, seat counts, the existing members, shared groups, the role picker, the email
 * field, the invite and done buttons, the invitations list, and a one-time done navigation.
 */
package team.invite;

import com.server.auditor.ssh.client.models.teams.TeamMemberItem;

import java.util.List;

import app.database.GroupContainer;
import app.navigation.ixtelix.GroupMember;
import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface InviteView extends MvpView {

    /**
     * The progress show/hide and failure signals are one-shot, like navigateDone; the remaining
     * calls keep their latest instance for replay.
     */
    @OneExecution
    void hideFetchingTeamInfoProgress();

    @AddToEndSingle
    void showTeamSeats(int usedSeats, int totalSeats);

    @OneExecution
    void showCouldNotFetchTeamInfo();

    @OneExecution
    void showFetchingTeamInfoProgress();

    @AddToEndSingle
    void initDefaultSharedGroupView(List<GroupContainer> sharedGroups);

    @AddToEndSingle
    void disableInviteButton();

    @AddToEndSingle
    void clearInviteEmailText();

    @AddToEndSingle
    void initInviteButton();

    @AddToEndSingle
    void initDoneButton();

    @AddToEndSingle
    void showInvitationViews();

    @AddToEndSingle
    void showExistedMembersList(List<TeamMemberItem> members);

    @AddToEndSingle
    void enableInviteButton();

    @AddToEndSingle
    void updateInvitationsList(List<GroupMember> invitations);

    @AddToEndSingle
    void initRolePicker();

    @OneExecution
    void navigateDone();

    @AddToEndSingle
    void initInviteEmailText();

    @AddToEndSingle
    void initDefaultRole(final int role);
}
