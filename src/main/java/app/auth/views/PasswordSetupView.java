/*
 * Declares the commands a password-based account setup screen takes from its presenter, on top of
 * those from AuthBaseView. The annotations pick each command's replay strategy. The six
 * AddToEndSingle commands describe screen state that stays queued and is restored when a view
 * re-attaches. Everything else, including most visibility and field updates, runs once, either at
 * once or on the next attach, and is not replayed after that.
 */
package app.auth.views;

import android.content.Intent;

import com.nulabinc.zxcvbn.Strength;

import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface PasswordSetupView extends AuthBaseView {

    /**
     * This method and showSubtitleForQuickImportRequest are separate commands, so one does not
     * replace the other. If both were called, both replay in call order and the later one is
     * applied last.
     */
    @AddToEndSingle
    void showSubtitleForBackUpAndSyncRequest();

    @AddToEndSingle
    void updateWhyCreateAccountCardVisibility(boolean visible);

    /**
     * Unlike the card visibility above, this is one-shot, so a re-attached view does not get this
     * value again from the queue.
     */
    @OneExecution
    void updateContinueWithoutAccountVisibility(boolean visible);

    @OneExecution
    void showExistingAccountDialog();

    @OneExecution
    void updateEmailField(String email);

    @OneExecution
    void showNetworkError();

    /**
     * The email, token and flags travel only in this call; once delivered, they are not kept for
     * replay.
     */
    @OneExecution
    void showSingleSignOnSignUpScreen(String email, String firebaseToken, int featureType, int authType, boolean needSyncKeysAndPasswords);

    @OneExecution
    void updatePasswordWarningVisibility(boolean visible);

    @OneExecution
    void showThrottlingError(int throttleTime);

    @OneExecution
    void openHowDoWeKnowLink();

    @OneExecution
    void showHibpCheckingSuggestion();

    @OneExecution
    void finishWithResult(int resultCode);

    @OneExecution
    void updatePasswordStrengthScoreVisibility(boolean visible);

    @OneExecution
    void updateFirstSuggestionVisibility(boolean visible);

    /**
     * Visibility is kept as state, so a re-attached view shows the same mode.
     * updatePasswordWarningVisibility is one-shot and is not replayed with it.
     */
    @AddToEndSingle
    void updateWhyCreateAccountSectionVisibility(boolean visible);

    @OneExecution
    void showKeyboard();

    @OneExecution
    void showSingleSignOnSignInScreen(String firebaseToken, int providerId, boolean hasPasswordProvider);

    @OneExecution
    void tryToAuthenticateWithApple();

    @OneExecution
    void showLoginScreen(String email, int featureType, boolean needSyncKeysAndPasswords);

    @OneExecution
    void clearPasswordInputField();

    @OneExecution
    void showEmailFieldError(String message);

    @OneExecution
    void showErrorSnackBar(String message);

    @AddToEndSingle
    void showSubtitleForQuickImportRequest();

    @OneExecution
    void updatePasswordStrengthScore(Strength strength);

    @OneExecution
    void makeFirebaseAuthManagerSignedOut();

    @OneExecution
    void updateHibpButtonVisibility(boolean visible);

    @OneExecution
    void showInvalidCredentialsError(String message);

    /**
     * Kept for replay, so each newly attached view runs initSSO again from the queue.
     */
    @AddToEndSingle
    void initSSO();

    @OneExecution
    void showProgressDialog();

    @OneExecution
    void showUnexpectedError();

    @OneExecution
    void hideProgressDialog();

    @OneExecution
    void showHIBPCheckingError();

    /**
     * Only the button's state survives re-attachment. Values passed to updatePasswordStrengthScore
     * run once and are not replayed.
     */
    @AddToEndSingle
    void updateRegisterButtonEnabling(boolean isEnabled);

    @OneExecution
    void tryToAuthenticateWithGoogle();

    @OneExecution
    void openPasswordRequirementLink();

    @OneExecution
    void hidePasswordViewsBeforeAnimation();

    @OneExecution
    void setFirstSuggestion(String suggestion);

    @OneExecution
    void updateHowDoWeKnowVisibility(boolean visible);

    @OneExecution
    void showInfoSnackBar(String message);

    @OneExecution
    void setPasswordWarning(String text);

    @OneExecution
    void setConfirmVisible(boolean isVisible);

    @OneExecution
    void setSecondSuggestion(String suggestion);

    @OneExecution
    void updateInputFieldsEnabling(boolean isEnabled);

    /**
     * The Intent is handed to the view once and is not held for replay after delivery.
     */
    @OneExecution
    void startGoogleSignOnProcess(Intent intent);

    @OneExecution
    void updateHibpCheckingProgressVisibility(boolean visible);

    @OneExecution
    void updateSecondSuggestionVisibility(boolean visible);

    @OneExecution
    void showFreeSuccessScreen();

    @OneExecution
    void showReCaptcha();

    @OneExecution
    void showReCaptchaError();

    /**
     * attempts is a boxed Integer, so null can be passed through to the view, and the
     * implementation decides how to handle it.
     */
    @OneExecution
    void showAuthBlockedDialog(Integer attempts);

    @OneExecution
    void makeGoogleClientSignedOut();

}
