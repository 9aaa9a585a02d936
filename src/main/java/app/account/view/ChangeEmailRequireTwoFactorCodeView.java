/*
 * Adds to ChangeEmailStepView four one-shot calls: show and hide a progress dialog, toggle the
 * confirm button, and show an error.
 */
package app.account.view;

import moxy.viewstate.strategy.alias.OneExecution;

public interface ChangeEmailRequireTwoFactorCodeView extends  ChangeEmailStepView{
    @OneExecution
    void showProgressDialog();

    @OneExecution
    void hideProgressDialog();

    @OneExecution
    void updateConfirmButtonEnabling(boolean enabled);

    @OneExecution
    void showErrorMessage(String message);
}
