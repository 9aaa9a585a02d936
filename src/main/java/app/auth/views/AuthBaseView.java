package app.auth.views;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * What every sign-in screen does: set itself up once (replayed to a recreated view) and go back.
 */
public interface AuthBaseView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void navigateUp();
}
