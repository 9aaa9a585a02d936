/*
 * Base flow contract: initView is replayed to views that attach later, and closeFlow runs once per
 * call.
 */
package app.dashboard;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface TrialFlowView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void closeFlow();
}
