/*
 * Declares the calls made on an extended setup view; every method is marked one-execution, so each
 * call reaches an attached view once and is not replayed when the view is recreated.
 */
package app.account.view;

import moxy.viewstate.strategy.alias.OneExecution;

public interface ExtendedSetupView extends DialogView {
    @OneExecution
    void showSetupHeader();

    @OneExecution
    void showSetupProgress();

    @OneExecution
    void hideSetupProgress();

    @OneExecution
    void showSetupHint();

    @OneExecution
    void showSetupComplete();

    @OneExecution
    void showSetupCancelled();

    @OneExecution
    void showCodeLength(int size);

    @OneExecution
    void setActionEnabled(boolean isEnabled);

    @OneExecution
    void resetSetupState();

    @OneExecution
    void showSetupMessage(String codeUrl);

    @OneExecution
    void finishSetup();
}
