package app.auth.views;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * Adds two one-shot commands to AuthBaseView's initView and navigateUp.
 */
public interface PassphraseExplanationView extends MvpView, AuthBaseView {

    @OneExecution
    void openPassphraseExplanationLink();

    @OneExecution
    void navigateToSignUpScreen(String email, String firebaseToken, int userId, int requestId, boolean isNewAccount);

}
