package app.auth.views;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * Adds two one-shot commands to NavigationView2's initView, showSkipButton and navigateUp.
 */
public interface PassphraseExplanationView extends MvpView, NavigationView2 {

    @OneExecution
    void openPassphraseExplanationLink();

    @OneExecution
    void navigateToSignUpScreen(String text1, String text2, int flags, int opacity, boolean isExclusive);

}
