/*
 * Lists what FreeSuccessPresenter can ask of the screen: setup and the animation-finished mark are
 * kept for re-attach, while confetti, the sign-up overview and finishing run once.
 */
package views;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The welcome flow's free-plan success screen (FreeSuccessScreen), driven by FreeSuccessPresenter. */
public interface FreeSuccessView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void playConfettiAnimation();

    @AddToEndSingle
    void markAnimationFinished();

    @OneExecution
    void showTermiusOverviewToSignUp();

    @OneExecution
    void finishWithResult(int resultCode);
}
