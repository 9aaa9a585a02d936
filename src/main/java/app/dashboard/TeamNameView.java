/*
 * Declares the Moxy view calls for TeamNameView. initView and setTeamName are kept for replay to
 * views that attach later, and the other calls are applied once.
 */
package app.dashboard;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface TeamNameView extends MvpView {
    @OneExecution
    void setContinueButtonVisible(boolean shouldBeVisible);
    @OneExecution
    void navigateToCreateAccountScreen(String authorizationToken, long groupId,
                                       String groupName, String email, boolean closeFlow);
    /**
     * Takes the same five parameters as navigateToCreateAccountScreen, in the same order.
     */
    @OneExecution
    void navigateToLoadingScreen(String authorizationToken, long groupId, String groupName,
                                 String email, boolean closeFlow);

    @AddToEndSingle
    void initView();
    @OneExecution
    void navigateUp();
    @AddToEndSingle
    void setTeamName(String teamName);
}
