package app.dashboard;

import moxy.viewstate.strategy.alias.OneExecution;

/**
 * Adds two one-execution view calls to those inherited from TrialFlowView.
 */
public interface InviteFlowView extends TrialFlowView {
    @OneExecution
    void navigateToInviteColleaguesScreen();
    @OneExecution
    void playConfettiAnimation();
}
