/*
 * Declares the commands a presenter sends to the invite flow's host screen: one setup with the
 * shared groups, then navigation forward, up, or out of the flow.
 */
package team.invite;

import java.util.List;

import app.database.GroupContainer;
import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface FlowView extends MvpView {

    /**
     * Only the latest setup is kept for replay; the three navigation calls below each run once.
     */
    @AddToEndSingle
    void initView(boolean focusOnEmail, List<GroupContainer> sharedGroups);

    @OneExecution
    void navigateToInviteMembersScreen(long[] sharedGroupsIds);

    @OneExecution
    void navigateUp();

    @OneExecution
    void finishFlow();
}
