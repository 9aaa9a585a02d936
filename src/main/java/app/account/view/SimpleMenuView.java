/*
 * Three view commands: finishWithSuccess and navigateUp run once, while initView is replayed to
 * recreated views.
 */
package app.account.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface SimpleMenuView extends MvpView {
    @OneExecution
    void finishWithSuccess();
    @OneExecution
    void navigateUp();
    @AddToEndSingle
    void initView();
}
