/*
 * View contract for requesting a pro trial extension. Only initView is replayed on reattach;
 * progress completion, the not-allowed message, closing the flow and navigation to the error, plan
 * overview or success screens fire once.
 */
package app.account.view;

import java.util.Calendar;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface ProTrialExtensionRequestView extends MvpView {

    @OneExecution
    void navigateToErrorScreen();

    @OneExecution
    void completeProgressView();

    @OneExecution
    void navigateToPlanOverviewScreen();

    @AddToEndSingle
    void initView();

    @OneExecution
    void showExtensionNotAllowedMessage();

    @OneExecution
    void closeFlow();

    @OneExecution
    void navigateToSuccessScreen(Calendar calendar);
}
