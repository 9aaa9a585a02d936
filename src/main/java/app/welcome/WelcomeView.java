package app.welcome;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * The annotations choose how each call is replayed to views that attach later. WelcomeViewState
 * repeats the same strategies, so both must change together.
 */
public interface WelcomeView extends MvpView {

    @AddToEndSingle
    void initViews();

    @AddToEndSingle
    void changeImNewButtonToNext();

    @OneExecution
    void showPickYourSetupScreen();

    @AddToEndSingle
    void initWelcomeSlider(List<Integer> pages);

    @AddToEndSingle
    void updateLoginButtonVisibility(boolean visible);

    @AddToEndSingle
    void preSelectedSlide(int slideNumber);

    @OneExecution
    void playSlideAnimation(int slideNumber);

    @OneExecution
    void selectSlide(int slideNumber);

    @OneExecution
    void showSignUpScreen();

    @OneExecution
    void showLoginScreen();

    @OneExecution
    void finishNotInitiated();
}
