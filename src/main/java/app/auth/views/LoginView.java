/*
 * Declares the calls a login presenter can make on its screen, and the Moxy annotation on each
 * method sets how LoginViewState queues that call for screens that attach later. Most calls are
 * one-off actions such as navigation, dialogs, sign-out and error messages. Only the login state
 * and the SSO setup are kept, so that a recreated screen can be restored from them.
 */
package app.auth.views;

import android.content.Intent;

import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface LoginView extends AuthBaseView {

    /**
     * OneExecution calls wait in the queue while no view is attached, run once, and are then
     * dropped, so a recreated screen does not receive them again.
     */
    @OneExecution
    void updateEmailField(String email);

    @OneExecution
    void showResetPasswordDialog(String email);

    @OneExecution
    void showEnterpriseSsoWebView(String enterpriseUrl);

    /**
     * AddToEndSingle keeps only the newest call of this kind in the queue and replays it to each
     * view that attaches later, so the screen comes back showing the latest login state.
     */
    @AddToEndSingle
    void showLoginState(LoginState loginState);

    @OneExecution
    void showSingleSignOnSignInScreen(String firebaseToken, int featureType, boolean needSyncKeysAndPasswords);

    @AddToEndSingle
    void initSSO();

    @OneExecution
    void showSingleSignOnSignUpScreen(String email, String firebaseToken, int featureType, int authMode, boolean needSyncKeysAndPasswords);

    @OneExecution
    void showSsoDomainSignInScreen(String ssoDomainToken, int featureType, boolean needSyncKeysAndPasswords);

    @OneExecution
    void showRequireTwoFactorVerificationScreen(String email, String sessionToken);

    @OneExecution
    void showTeamRequestSetupScreen(AuthResponseModel authResponseModel);

    @OneExecution
    void showInvalidCredentialsError(String errorMessage);

    /**
     * The type is a boxed Integer rather than an int, so a null error type can be passed through
     * to the view.
     */
    @OneExecution
    void showLoginBlockedDialog(Integer loginErrorType);

    @OneExecution
    void showEmailFieldError(String errorMessage);

    @OneExecution
    void tryToAuthenticateWithGoogle();

    @OneExecution
    void tryToAuthenticateWithApple();

    @OneExecution
    void showProgressDialog();

    @OneExecution
    void hideProgressDialog();

    @OneExecution
    void finishWithSuccess();

    @OneExecution
    void showErrorSnackBar(String errorMessage);

    @OneExecution
    void showInfoSnackBar(String infoMessage);

    @OneExecution
    void updateInputFieldsEnabling(boolean isNeedToEnable);

    @OneExecution
    void showKeyGenerationError(String errorMessage);

    @OneExecution
    void showUnexpectedError();

    @OneExecution
    void showNetworkError();

    @OneExecution
    void startGoogleSignOnProcess(Intent intent);

    @OneExecution
    void makeGoogleClientSignedOut();

    @OneExecution
    void makeFirebaseAuthManagerSignedOut();

    @OneExecution
    void showResetPasswordLinkSuccessfullySent();

    @OneExecution
    void showEnterpriseUserNotMigrated();

    @OneExecution
    void showEnterpriseUserNotExist();

    @OneExecution
    void showThrottlingError(int remainingTimeInSeconds);

}
