/*
 * Extends ChangeEmailStepView with message, dialog and completion calls; all are one-shot except
 * showTitle, which as AddToEndSingle keeps only its latest title for views that attach later.
 */
package app.account.view;

import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface ChangeEmailView extends ChangeEmailStepView {
    @OneExecution
    void showInfoMessage(String message);

    @AddToEndSingle
    void showTitle(String title);

    /**
     * Not kept in state, so a recreated view does not replay finishWithSuccess.
     */
    @OneExecution
    void finishWithSuccess();

    @OneExecution
    void showProgressDialog();

    @OneExecution
    void showConfirmDialog(String message, String title);

    @OneExecution
    void hideProgressDialog();

    @OneExecution
    void showWarningMessage(String message);
}
