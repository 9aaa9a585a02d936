/*
 * Lists the onboarding screen's commands: the three state-setting ones are kept and replayed to a
 * newly attached view, while the four navigation ones run only once.
 */
package app.auth.views;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface OnboardingView extends MvpView {

    @AddToEndSingle
    void initView();

    @AddToEndSingle
    void selectOption(int selectedIndex);

    @AddToEndSingle
    void updateContinueButtonEnabled(boolean enabled);

    @OneExecution
    void navigateSignUp();

    @OneExecution
    void navigateLogin();

    @OneExecution
    void navigateSuccessFree();

    @OneExecution
    void navigateBack();

}
