/*
 * Declares the Moxy view calls for GroupNameView. initView and formattingSubtitle are kept for
 * replay to views that attach later, and the other four calls are applied once.
 */
package app.dashboard;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface GroupNameView extends MvpView {
    @OneExecution
    void updateContinueButtonVisibility(boolean shouldBeVisible);
    @AddToEndSingle
    void formattingSubtitle();
    @OneExecution
    void navigateToCompanyDetailsScreen(String authorizationToken, long groupId,
                                        String groupName, boolean closeFlow);
    @AddToEndSingle
    void initView();
    @OneExecution
    void navigateUp();
    @OneExecution
    void setGroupName(String groupName);
}
