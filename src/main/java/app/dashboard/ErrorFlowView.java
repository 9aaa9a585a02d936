/*
 * Error screen contract: initView is kept for replay, while navigateUp, finishFlow and
 * retryLastServerRequest each run once per call.
 */
package app.dashboard;

import com.server.auditor.ssh.client.contracts.ixtelix.CreateIxteLixSharingData;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface ErrorFlowView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void navigateUp();

    @OneExecution
    void finishFlow();

    @OneExecution
    void retryLastServerRequest(CreateIxteLixSharingData data);
}
