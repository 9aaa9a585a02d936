/*
 * Declares the operations callers can ask of the password screen: showing the strength estimate,
 * warnings and suggestions, turning controls on or off, showing errors and dialogs, and navigating
 * away or finishing the flow. Each method is marked @OneExecution. A call made while no view is
 * attached is therefore held, delivered once when a view attaches, and then dropped rather than
 * replayed on later reattachments.
 */
package app.auth.views;

import com.nulabinc.zxcvbn.Strength;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * initView and showSkipButton, which PasswordViewState also implements, come from
 * SkippableStepView, since Moxy's MvpView is an empty marker interface.
 */
public interface PasswordView extends MvpView, SkippableStepView {
    @OneExecution
    void finishFlowWithResult(int result);

    @OneExecution
    void hideProgressDialog();

    @OneExecution
    void navigateToProTrialAccountSuccessfullyRegisteredScreen();

    @OneExecution
    void navigateUp();

    @OneExecution
    void openHowDoWeKnowLink();

    @OneExecution
    void setFirstSuggestion(String suggestion);

    @OneExecution
    void setPasswordWarning(String warning);

    @OneExecution
    void setSecondSuggestion(String suggestion);

    /**
     * The code is a boxed Integer, so null can be passed, and the view state forwards it
     * unchanged.
     */
    @OneExecution
    void showAuthBlockedDialog(Integer code);

    @OneExecution
    void showErrorSnackBar(String message);

    @OneExecution
    void showHibpCheckingSuggestion();

    @OneExecution
    void showInvalidPassphraseError(String message);

    @OneExecution
    void showNetworkError();

    @OneExecution
    void showPassphraseError(String message);

    @OneExecution
    void showProgressDialog();

    @OneExecution
    void showUnexpectedError();

    @OneExecution
    void updateContinueButtonEnabling(boolean enabled);

    @OneExecution
    void updateFirstSuggestionVisibility(boolean visible);

    @OneExecution
    void updateHibpButtonVisibility(boolean visible);

    @OneExecution
    void updateHibpCheckingProgressVisibility(boolean visible);

    @OneExecution
    void updateHowDoWeKnowVisibility(boolean visible);

    @OneExecution
    void updateInputFieldsEnabling(boolean enabled);

    /**
     * Receives the whole zxcvbn Strength object, not just its numeric score, so the view can read
     * any field it needs.
     */
    @OneExecution
    void updatePasswordStrengthScore(Strength strength);

    @OneExecution
    void updatePasswordWarningVisibility(boolean visible);

    @OneExecution
    void updateSecondSuggestionVisibility(boolean visible);
}
