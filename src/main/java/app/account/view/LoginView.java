/*
 * Declares the Moxy view contract for the login flow, covering errors, SSO and two-factor screens,
 * progress dialogs, logout and the end of the flow. Nearly every call is one-execution, delivered
 * once to an attached view or once on the next attach. Only prepareViewForSso and
 * showContinueWithEmailUI are add-to-end-single, so their latest call is kept and reapplied to
 * views that attach later.
 */
package app.account.view;

import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface LoginView extends SimpleView {


    @OneExecution
    void showInvalidPasswordError(String description);

    @OneExecution
    void showEnterpriseUserNotExist();

    /**
     * Kept as state, so any view attaching after this call receives prepareViewForSso again.
     */
    @AddToEndSingle
    void prepareViewForSso();

    @OneExecution
    void showPasswordResetInstructionMessage();

    /**
     * Boxed Integer, so the value handed to the view may be null.
     */
    @OneExecution
    void showLoginIsBlocked(Integer blockedSeconds);

    @OneExecution
    void showEnterpriseSsoWebView(String idpSsoUrl);

    @OneExecution
    void updateEmailField(String emailFieldValue);

    @OneExecution
    void showPasswordFieldError(String errorText);

    @OneExecution
    void showLogoutConfirmation();

    /**
     * Only the latest flag is kept; it replaces the earlier call and is reapplied on reattach.
     */
    @AddToEndSingle
    void showContinueWithEmailUI(boolean isPasswordInputVisiblePrev);

    @OneExecution
    void showEnterpriseUserNotMigrated();

    @OneExecution
    void makeLogout();

    @OneExecution
    void showNetworkError();

    @OneExecution
    void showUnexpectedError();

    @OneExecution
    void finishFlow();

    @OneExecution
    void showProgressDialog();

    @OneExecution
    void showRequireTwoFactorVerificationScreen(String temporaryToken, String email);

    @OneExecution
    void hideProgressDialog();

    @OneExecution
    void showErrorSnackBar(String description);

    @OneExecution
    void showThrottlingError(int retryDelay);

    @OneExecution
    void showInvalidPassphraseError(String description);

    @OneExecution
    void showDataLostWarning(String title);

    @OneExecution
    void showSsoDomainSignInScreen(String username, int organizationType, boolean ssoCustomDomain);

    @OneExecution
    void showResetPasswordPopupDialog(String email);

    @OneExecution
    void showUserScheduledToDeleteDialog(String email);

    @OneExecution
    void finishFlowWithSuccess();
}
