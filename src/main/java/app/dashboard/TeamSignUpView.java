/*
 * Declares what the team sign-up screen can be told to do: password strength, warnings and
 * suggestions, Hibp checking progress, reCAPTCHA, and navigation to the loading screen.
 */
package app.dashboard;

import com.nulabinc.zxcvbn.Strength;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface TeamSignUpView extends MvpView {

	@OneExecution
	void hidePasswordWarning();

	/**
	 * initView is the only AddToEndSingle call here, so it alone is replayed on each attach; every
	 * other call is delivered once.
	 */
	@AddToEndSingle
    void initView();

	@OneExecution
    void showReCaptchaError();
	@OneExecution
    void showHowDoWeKnow();

	@OneExecution
    void navigateUp();
    @OneExecution
    void showHibpCheckingSuggestion();

	@OneExecution
	void hideFirstSuggestion();
	@OneExecution
	void showSecondSuggestion(String errorTitle);
	@OneExecution
	void updatePasswordWarning(String errorTitle);
	@OneExecution
	void showFirstSuggestion(String errorTitle);
	@OneExecution
	void setEmail(String errorTitle);
	@OneExecution
	void showPasswordWarning(String errorTitle);

	@OneExecution
	void showHibpCheckingProgress();

	@OneExecution
	void updateContinueButtonVisibility(boolean enable);

	@OneExecution
	void clearPasswordField();

	@OneExecution
    void setStrengthForPasswordBar(Strength strength);
	@OneExecution
    void updatePasswordSuggestions(List<String> suggestionsList);
	@OneExecution
    void showRecaptcha();

	@OneExecution
    void hideHibpButton();

	@OneExecution
    void hideHibpCheckingProgress();

	@OneExecution
    void hideSecondSuggestion();

	/**
	 * Hands all sign-up data, including the password and reCAPTCHA token, to the view in one call.
	 * As a OneExecution call, it is not kept for replay after delivery.
	 */
	@OneExecution
	void navigateToLoadingScreen(String sharingType, long sharingGroupId, String sharingGroupName,
			String teamName, String accountPass, String accountEmail, boolean isExistingGroup,
			String reCaptchaToken);
	@OneExecution
	void hideHowDoWeKnow();

	@OneExecution
	void openHibpInfoLink();

}
