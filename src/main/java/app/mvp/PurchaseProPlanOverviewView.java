/*
 * Adds two one-shot Moxy view commands on top of PlanScreenView.
 */
package app.mvp;

import moxy.viewstate.strategy.alias.OneExecution;

public interface PurchaseProPlanOverviewView extends PlanScreenView {

    @OneExecution
    void closeScreen();

    @OneExecution
    void navigateBackWithResult(boolean result);
}
