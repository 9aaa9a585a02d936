/*
 * Email-change step view: initView replays on reattach, while progress and empty-state display
 * fire once.
 */
package app.account.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface ChangeEmailStepView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void showProgress();

    @OneExecution
    void showEmptyState();
}
