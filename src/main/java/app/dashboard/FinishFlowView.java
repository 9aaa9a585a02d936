/*
 * Declares finishFlow as a Moxy view call that is applied once and then dropped.
 */
package app.dashboard;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.OneExecution;

public interface FinishFlowView extends MvpView {
    @OneExecution
    void finishFlow();
}
