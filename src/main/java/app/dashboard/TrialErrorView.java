/*
 * Declares the Moxy view calls for TrialErrorView. updateErrorDescription and initView are kept
 * for replay to attaching views, while navigateUp, finishFlow and retryLastServerRequest are
 * applied once.
 */
package app.dashboard;

import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface TrialErrorView extends MvpView {
    @AddToEndSingle
    void updateErrorDescription(String errorDescription);
    @AddToEndSingle
    void initView();
    @OneExecution
    void navigateUp();
    @OneExecution
    void finishFlow();
    @OneExecution
    void retryLastServerRequest(CreateIxteLixSharingData request);
}
