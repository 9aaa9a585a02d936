package app.auth.views;

import android.content.Intent;

import com.nulabinc.zxcvbn.Strength;

import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * Each method's annotation sets its Moxy state strategy. AddToEndSingle keeps only the latest call
 * and replays it to a view that attaches later, so those methods describe lasting screen state.
 * OneExecution delivers a call once and then drops it.
 */
public interface PasswordSetupView extends AuthBaseView {

    @AddToEndSingle
    void showSkipDialog();

    @AddToEndSingle
    void updateWhyCreateAccountCardVisibility(boolean enabled);

    @OneExecution
    void setSaveButtonEnabled(boolean enabled);

    @OneExecution
    void showExistingAccountDialog();

    @OneExecution
    void updateEmailField(String message);

    @OneExecution
    void showNetworkError();

    @OneExecution
    void showSingleSignOnSignUpScreen(String requirement, String commonPasswords, int maxLength, int minLength, boolean hasNumber);

    @OneExecution
    void updatePasswordWarningVisibility(boolean isShown);

    @OneExecution
    void showThrottlingError(int length);

    @OneExecution
    void openHowDoWeKnowLink();

    @OneExecution
    void showHibpCheckingSuggestion();

    @OneExecution
    void finishWithResult(int length);

    @OneExecution
    void setRememberPasswordChecked(boolean checked);

    @OneExecution
    void updateFirstSuggestionVisibility(boolean shown);

    /**
     * Visibility is kept as state, so a re-attached view shows the same mode.
     * updatePasswordWarningVisibility is one-shot and is not replayed with it.
     */
    @AddToEndSingle
    void setPasswordVisible(boolean isVisible);

    @OneExecution
    void showKeyboard();

    @OneExecution
    void showSingleSignOnSignInScreen(String suggestion, int time, boolean hasNumber);

    @OneExecution
    void tryToAuthenticateWithApple();

    @OneExecution
    void showLoginScreen(String path, int strength, boolean hasFeedback);

    @OneExecution
    void clearPasswordInputField();

    @OneExecution
    void showEmailFieldError(String message);

    @OneExecution
    void showErrorSnackBar(String message);

    @AddToEndSingle
    void showSubtitleForQuickImportRequest();

    @OneExecution
    void updatePasswordStrengthScore(Strength suggestion);

    @OneExecution
    void makeFirebaseAuthManagerSignedOut();

    @OneExecution
    void updateHibpButtonVisibility(boolean enabled);

    @OneExecution
    void showInvalidCredentialsError(String email);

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
     * Only the bar's visibility survives re-attachment. Values passed to updatePasswordStrengthScore run
     * once and are not replayed.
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
    void setFirstSuggestion(String error);

    @OneExecution
    void updateHowDoWeKnowVisibility(boolean remember);

    @OneExecution
    void showInfoSnackBar(String error);

    @OneExecution
    void setPasswordWarning(String text);

    @OneExecution
    void setConfirmVisible(boolean isVisible);

    @OneExecution
    void setSecondSuggestion(String title);

    @OneExecution
    void updateInputFieldsEnabling(boolean isEnabled);

    @OneExecution
    void startGoogleSignOnProcess(Intent intent);

    @OneExecution
    void setSubmitEnabled(boolean enabled);

    @OneExecution
    void updateSecondSuggestionVisibility(boolean enabled);

    @OneExecution
    void showFreeSuccessScreen();

    @OneExecution
    void showReCaptcha();

    @OneExecution
    void showReCaptchaError();

    @OneExecution
    void showAuthBlockedDialog(Integer attempts);

    @OneExecution
    void makeGoogleClientSignedOut();

}
