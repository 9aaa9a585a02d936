/*
 * Paywall screen view that adds two one-shot navigation commands to those it inherits from
 * PlanScreenView.
 */
package app.account.view;

import app.mvp.PlanScreenView;
import moxy.viewstate.strategy.alias.OneExecution;

public interface PaywallView extends PlanScreenView {
    @OneExecution
    void navigateToProTrialExtensionPromotionScreen();

    @OneExecution
    void closeFlow();
}
