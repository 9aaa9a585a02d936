package app.account.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * Calls shared by the password and passphrase change screens: set the screen up (replayed on
 * re-attach), leave it, and leave it after a successful change.
 */
public interface ActionModeController extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void navigateUp();

    @OneExecution
    void finishWithSuccess();
}
