/*
 * Declares what a presenter can push to a group-picking screen, from naming a group to opening
 * company details. OneExecution calls reach a view once and are dropped. AddToEndSingle calls keep
 * only their latest instance, so a reattached view gets that instance again.
 */
package app.dashboard;

import app.team.IxteLixDBEntitiesRepository;
import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface CreateIxteLixChooseGroupView extends MvpView {
    @OneExecution
    void navigateUp();

    @AddToEndSingle
    void initView();

    @AddToEndSingle
    void formattingSubtitle();

    @OneExecution
    void navigateToCompanyDetailsScreen(String sharingType, long groupId, String groupName, boolean isShared);

    @AddToEndSingle
    void setGroupCheckerImageVisibility(int visibility);

    @AddToEndSingle
    void setExistGroupView(IxteLixDBEntitiesRepository.GroupState.GroupParameters groupParameters);

    @OneExecution
    void setGroupName(String groupName);
}
