/*
 * Declares what a presenter can tell the invite-seats screen: default role, seat counts, shared
 * groups, invite button and email field state, the invitations list, and a one-time done
 * navigation.
 */
package team.invite;

import java.util.List;

import app.database.GroupContainer;
import app.navigation.ixtelix.GroupMember;
import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface InviteSeatsView extends MvpView {

    @AddToEndSingle
    void initDefaultRole(final int role);

    @AddToEndSingle
    void showTeamSeats(int usedSeats, int totalSeats);

    @AddToEndSingle
    void initSharedGroupsListView(List<GroupContainer> sharedGroups);

    @AddToEndSingle
    void disableInviteButton();

    @AddToEndSingle
    void initView();

    @AddToEndSingle
    void clearInviteEmailText();

    @AddToEndSingle
    void enableInviteButton();

    @AddToEndSingle
    void updateInvitationsList(List<GroupMember> invitations);

    /**
     * The only one-shot command here; every other call keeps its latest instance for replay.
     */
    @OneExecution
    void navigateDone();
}
