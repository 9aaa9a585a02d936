/*
 * Declares sign-in screen commands, and every one shown here is one-shot. Errors, dialogs,
 * progress and the two-factor handoff are delivered once, on the next attach if no view is
 * attached, and never replayed.
 */
package app.auth.views;

import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel;

import moxy.viewstate.strategy.alias.OneExecution;

public interface SignInView extends AuthBaseView {

    @OneExecution
    void showErrorMessage(String message);

    @OneExecution
    void showUnexpectedError();

    @OneExecution
    void showInvalidCredentialsError(String message);

    @OneExecution
    void showInvalidPassphraseError(String message);

    @OneExecution
    void showOTPTokenError();

    @OneExecution
    void showEmptyTwoFactorCodeError();

    @OneExecution
    void showNetworkError();

    @OneExecution
    void showSignInIsBlockedDialog(Integer blockTimeout);

    /**
     * Because this is one-shot, the button's enabled state is not restored from the queue on
     * re-attach.
     */
    @OneExecution
    void updateConfirmButtonEnabling(boolean enabled);

    @OneExecution
    void showProgressDialog();

    @OneExecution
    void hideProgressDialog();

    @OneExecution
    void finishLoginRequireTwoFactorCodeFlow(Login2faAuthResponseModel response);

}
