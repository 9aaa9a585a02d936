/*
 * Declares the commands for a team group-sharing flow. The three navigations and finishFlow run
 * once, while showInfiniteProgress is kept so that a reattached view still shows progress.
 */
package team.invite;

import com.server.auditor.ssh.client.models.teams.TeamMemberItemList;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface TeamGroupView extends MvpView {
    @OneExecution
    public void navigateToIxteLixGroupSharedScreen(long[] groupIds);

    @OneExecution
    public void navigateToPaidTeamGroupSharedScreen(int index, long[] groupIds);

    @OneExecution
    public void finishFlow();

    @AddToEndSingle
    public void showInfiniteProgress();

    @OneExecution
    public void navigateGroupsAreSharedScreen(long[] groupIds, TeamMemberItemList teamMemberItemList);
}
