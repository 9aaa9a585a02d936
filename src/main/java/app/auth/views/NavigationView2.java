package app.auth.views;

import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * Does not extend MvpView. PassphraseExplanationView combines it with MvpView.
 */
public interface NavigationView2 {

    @AddToEndSingle
    void initView();

    @AddToEndSingle
    void showSkipButton();

    @OneExecution
    void navigateUp();

}
