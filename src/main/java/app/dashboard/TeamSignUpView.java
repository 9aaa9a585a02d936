package app.dashboard;

import com.nulabinc.zxcvbn.Strength;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * The strategy annotations decide how the generated view state queues each call and replays it to
 * views that attach later.
 */
public interface TeamSignUpView extends MvpView {

	@OneExecution
	void showRetry();

	/**
	 * The only add-to-end-single entry here. It is kept and replayed on every attach, while the
	 * one-execution calls reach a view at most once.
	 */
	@AddToEndSingle
    void initView();

	@OneExecution
    void hideProgress();
	@OneExecution
    void showLoading();

	@OneExecution
    void navigateBack();
    @OneExecution
    void close();

	@OneExecution
	void hideError();
	@OneExecution
	void showServerError(String errorTitle);
	@OneExecution
	void showNameError(String errorTitle);
	@OneExecution
	void showEmailError(String errorTitle);
	@OneExecution
	void showCompanyError(String errorTitle);
	@OneExecution
	void showPasswordError(String errorTitle);

	@OneExecution
	void showSuccess();

	@OneExecution
	void setSubmitEnabled(boolean enable);

	@OneExecution
	void showSignUpError();

	@OneExecution
    void showPasswordStrength(Strength strength);
	@OneExecution
    void showSuggestions(List<String> suggestionsList);
	@OneExecution
    void showPasswordHint();

	@OneExecution
    void showTermsDialog();

	@OneExecution
    void showConfirmDialog();

	@OneExecution
    void hideKeyboard();

	@OneExecution
	void showTeamInvite(String teamName, long teamId, String email, String label,
			String firstName, String lastName, boolean sharingAllowed,
							String publicKey);
	@OneExecution
	void showTeamCreated();

	@OneExecution
	void showDisabledState();

}
