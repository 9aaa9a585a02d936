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
    void setEncryptionEnabled(boolean enabled);

    @OneExecution
    void setSaveButtonEnabled(boolean enabled);

    @OneExecution
    void showPasswordSaved();

    @OneExecution
    void showPasswordError(String message);

    @OneExecution
    void showNetworkError();

    @OneExecution
    void showPasswordRules(String requirement, String commonPasswords, int maxLength, int minLength, boolean hasNumber);

    @OneExecution
    void updateShowPasswordIcon(boolean isShown);

    @OneExecution
    void setPasswordLength(int length);

    @OneExecution
    void hideKeyboard();

    @OneExecution
    void showSaveError();

    @OneExecution
    void showMinimumLength(int length);

    @OneExecution
    void setRememberPasswordChecked(boolean checked);

    @OneExecution
    void setLoadingState(boolean shown);

    /**
     * Visibility is kept as state, so a re-attached view shows the same mode.
     * updateShowPasswordIcon is one-shot and is not replayed with it.
     */
    @AddToEndSingle
    void setPasswordVisible(boolean isVisible);

    @OneExecution
    void showKeyboard();

    @OneExecution
    void showPasswordSuggestion(String suggestion, int time, boolean hasNumber);

    @OneExecution
    void closeScreen();

    @OneExecution
    void showPasswordHintDialog(String path, int strength, boolean hasFeedback);

    @OneExecution
    void finishSetup();

    @OneExecution
    void showHint(String message);

    @OneExecution
    void showPassphraseError(String message);

    @AddToEndSingle
    void showRecoveryHint();

    @OneExecution
    void showPasswordStrength(Strength suggestion);

    @OneExecution
    void showOfflineWarning();

    @OneExecution
    void setContinueEnabled(boolean enabled);

    @OneExecution
    void showEmailError(String email);

    @AddToEndSingle
    void showPasswordFormHelp();

    @OneExecution
    void showProgressDialog();

    @OneExecution
    void showUnexpectedError();

    @OneExecution
    void hideProgressDialog();

    @OneExecution
    void showExitConfirmation();

    /**
     * Only the bar's visibility survives re-attachment. Values passed to showPasswordStrength run
     * once and are not replayed.
     */
    @AddToEndSingle
    void setStrengthBarVisible(boolean isEnabled);

    @OneExecution
    void showSuccess();

    @OneExecution
    void showSecondaryAction();

    @OneExecution
    void showDiscardChanges();

    @OneExecution
    void showNameError(String error);

    @OneExecution
    void setKeepSignedIn(boolean remember);

    @OneExecution
    void showConfirmError(String error);

    @OneExecution
    void showSubtitle(String text);

    @OneExecution
    void setConfirmVisible(boolean isVisible);

    @OneExecution
    void showTitle(String title);

    @OneExecution
    void setLoading(boolean isEnabled);

    @OneExecution
    void launchIntent(Intent intent);

    @OneExecution
    void setSubmitEnabled(boolean enabled);

    @OneExecution
    void setNextEnabled(boolean enabled);

    @OneExecution
    void navigateToSignIn();

    @OneExecution
    void showRetryDialog();

    @OneExecution
    void showPasswordMismatchError();

    @OneExecution
    void showAttemptsLeft(Integer attempts);

    @OneExecution
    void navigateNext();

}
