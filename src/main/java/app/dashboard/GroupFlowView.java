/*
 * Group selection flow contract. initView(isInitial) is replayed to views that attach later,
 * keeping only the latest call; every navigation, finishWithSuccess, openAccountManagement and
 * finishFlow call is delivered once.
 */
package app.dashboard;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface GroupFlowView extends MvpView {

    @OneExecution
    void navigateToChooseGroupScreen(String title, long companyId, String companyName, boolean isNew);

    @OneExecution
    void finishWithSuccess(long teamId);

    @OneExecution
    void navigateToCreateNewGroupScreen(String title, long companyId, boolean isNew);

    @OneExecution
    void navigateToCompanyDetailsScreen(String title,
                                        long companyId,
                                        String companyName,
                                        boolean isNew);

    @OneExecution
    void openAccountManagement(String accountName);

    /**
     * Example: initView(true) then initView(false) before a view attaches leaves only the false
     * call to replay.
     */
    @AddToEndSingle
    void initView(boolean isInitial);

    @OneExecution
    void finishFlow();
}
