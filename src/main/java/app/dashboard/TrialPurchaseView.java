/*
 * Extends the trial flow with one-shot url openings and a dialog, plus a buy-now button state kept
 * for replay.
 */
package app.dashboard;

import com.server.auditor.ssh.client.widget.ProgressButton;

import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface TrialPurchaseView extends TrialFlowView {

    @OneExecution
    void openStripeSitePage(String url);

    /**
     * Only the latest button state is kept, so a recreated view restores it.
     */
    @AddToEndSingle
    void updateBuyNowButtonState(ProgressButton.ProgressButtonState state);

    @OneExecution
    void openTrialClarificationDialog();

    @OneExecution
    void openPurchaseTeamSitePage(String url);
}
