/*
 * Dialog contract: initView is kept for replay, and dismissDialog and confirmDialog each run once
 * per call.
 */
package app.dashboard;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface OopsTrialExpiredView extends MvpView {

    @OneExecution
    void dismissDialog();

    @OneExecution
    void confirmDialog();

    @AddToEndSingle
    void initView();
}
