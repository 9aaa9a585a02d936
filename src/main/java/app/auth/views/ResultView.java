/*
 * Declares the result screen's calls: an initView that is kept for replay, plus one-off finishing
 * with a result code and a confetti animation.
 */
package app.auth.views;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface ResultView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void finishWithResult(int resultCode);

    @OneExecution
    void playConfettiAnimation();
}
