package app.auth.views;

import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * Does not extend MvpView. PasswordView combines it with MvpView.
 */
public interface SkippableStepView {

    @AddToEndSingle
    void initView();

    @AddToEndSingle
    void showSkipButton();

    @OneExecution
    void navigateUp();

}
