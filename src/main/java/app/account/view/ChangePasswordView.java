/*
 * Declares the screen callbacks a change-password presenter drives, on top of those inherited from
 * ActionModeController. Every method here is marked OneExecution, so Moxy delivers each call once
 * and does not replay it to a view that reattaches later.
 */
package app.account.view;

import moxy.viewstate.strategy.alias.OneExecution;

public interface ChangePasswordView extends ActionModeController {

    @OneExecution
    void showEmptyTokenError();


    @OneExecution
    void showChangePasswordBlocked();


    @OneExecution
    void showNetworkError();


    @OneExecution
    void showUnexpectedError();


    @OneExecution
    void showProgressDialog();


    @OneExecution
    void hideProgressDialog();


    @OneExecution
    void showErrorSnackBar(String message);


    @OneExecution
    void showThrottlingError(int seconds);


    @OneExecution
    void showChangePasswordError();


    @OneExecution
    void updateConfirmButtonEnabling(boolean isEnable);


    @OneExecution
    void showErrorMessage(String message);


    @OneExecution
    void showBadRequestError();

}
