/*
 * View contract with one-shot navigation calls and an initView call that is replayed on every
 * reattach.
 */
package app.account.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface RequestExtensionView extends MvpView {
    @OneExecution
    void closeFlow();

    @OneExecution
    void navigateToRequestExtensionScreen();

    @AddToEndSingle
    void initView();
}
