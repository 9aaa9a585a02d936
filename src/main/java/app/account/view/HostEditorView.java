/*
 * Lists the callbacks a host editor presenter drives for passphrase and password changes. They
 * cover progress display, several error variants, throttling with a remaining time, a two-factor
 * verification step and clearing sensitive data. It builds on ActionModeController.
 */
package app.account.view;

import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * prepareViewForSSO is the only AddToEndSingle call, so it alone is replayed to a reattached
 * view. The rest are delivered once.
 */
public interface HostEditorView extends ActionModeController {


    @OneExecution
    void showProgressDialog();


    @OneExecution
    void hideProgressDialog();


    @OneExecution
    void showErrorSnackBar(String message);


    @OneExecution
    void showIncorrectOldPassphraseError();


    @OneExecution
    void showTwoFactorVerifyCodeScreen(String encodedOldPasswordHex, String encodedNewPasswordHex);


    /**
     * One-execution, so a clear issued while detached runs once on the next attached view and is
     * not repeated on later reattaches.
     */
    @OneExecution
    void clearSensitiveData();


    @OneExecution
    void showChangePasswordBlocked();


    @OneExecution
    void showChangePassphraseError();


    @AddToEndSingle
    void prepareViewForSSO();


    @OneExecution
    void showThrottlingError(int remainingTime);


    @OneExecution
    void showNetworkError();


    @OneExecution
    void showUnexpectedError();


    @OneExecution
    void showIncorrectOldPasswordError();


    @OneExecution
    void showChangePasswordError();

}
