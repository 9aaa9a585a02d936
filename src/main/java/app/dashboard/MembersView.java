/*
 * Declares the Moxy view calls for MembersView. Only initView, carrying the group list and team
 * id, is kept for replay; all other calls are applied once.
 */
package app.dashboard;

import java.util.List;

import app.database.GroupContainer;
import members.TeamMember;
import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface MembersView extends MvpView {
    @OneExecution
    void closeScreen();
    @OneExecution
    void showNetworkErrorDuringTeamMembersFetching();
    @OneExecution
    void openAccountManagementInBrowser();
    @OneExecution
    void updateMembersList(List<TeamMember> members);
    /**
     * On replay, the latest arguments win.
     */
    @AddToEndSingle
    void initView(List<GroupContainer> members, long teamId);
    @OneExecution
    void showMembersError();
    @OneExecution
    void hideMembersProgress();
}
