/*
 * Declares what a presenter tells the members screen: hiding the list and subtitle, shared groups,
 * the members list, the done button, and a one-time done navigation.
 */
package team.invite;

import com.server.auditor.ssh.client.models.teams.TeamMemberItem;

import java.util.List;

import app.database.GroupContainer;
import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface MembersView extends MvpView {

    @AddToEndSingle
    void hideMembersListAndSubtitle();

    @AddToEndSingle
    void initSharedGroupsListView(List<GroupContainer> sharedGroups);

    @AddToEndSingle
    void initDoneButton();

    @AddToEndSingle
    void initMembersListView(List<TeamMemberItem> members);

    /**
     * The only one-shot command here; the others keep their latest call for replay.
     */
    @OneExecution
    void navigateDone();
}
