/*
 * Contract for the last screen of credential sharing, where the presenter picks one of three
 * group-name layouts and closes the flow.
 */
package views;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The end of the credentials-sharing flow (SuccessCredentialsSharingFragment), driven by SuccessSharingCredentialsPresenter. */
public interface SuccessCredentialsSharingView extends MvpView {

    @AddToEndSingle
    void initView(String groupName, int hostsCount);

    @AddToEndSingle
    void setUIForSharedMode(String groupName);

    @AddToEndSingle
    void setUIForNoSharedMode(String groupName);

    @AddToEndSingle
    void setUIForMultipleKeyMode(String groupName);

    /**
     * Marked for single execution, so a view that attaches later does not close again.
     */
    @OneExecution
    void closeFlow();
}
