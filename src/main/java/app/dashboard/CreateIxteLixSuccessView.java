/*
 * Success screen contract: initView is replayed to views that attach later, while
 * finishWithSuccess is delivered once with the team id.
 */
package app.dashboard;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface CreateIxteLixSuccessView extends MvpView {

    @OneExecution
    void finishWithSuccess(long teamId);

    @AddToEndSingle
    void initView();
}
