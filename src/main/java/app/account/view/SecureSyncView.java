/*
 * View contract: two one-shot navigation calls, plus initView, whose latest call is replayed on
 * every reattach.
 */
package app.account.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface SecureSyncView extends MvpView {
    @OneExecution
    void navigateToSecureSyncSetupScreen();

    @AddToEndSingle
    void initView();

    @OneExecution
    void navigateBack();
}
