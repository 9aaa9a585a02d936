/*
 * Declares the purchase-team screen's view calls. Each is marked OneExecution, so it is delivered
 * once and not replayed on a later attach; further calls come through TrialFlowView.
 */
package app.dashboard;

import com.server.auditor.ssh.client.widget.ProgressButton;

import moxy.viewstate.strategy.alias.OneExecution;

public interface PurchaseTeamView extends TrialFlowView {
    @OneExecution
    void openStripeSitePage(String url);
    @OneExecution
    void navigateToErrorDialog();
    @OneExecution
    void openSupportSitePage();
    @OneExecution
    void navigateToChooseTeamPlanScreen();
    @OneExecution
    void navigateBack();
    @OneExecution
    void updateBuyNowButtonState(ProgressButton.ProgressButtonState state);
    @OneExecution
    void updateDeactivateTeamButtonState(ProgressButton.ProgressButtonState state);
    @OneExecution
    void openPurchaseTeamSite(String url);
}
