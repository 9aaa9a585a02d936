package app.account.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface UpdateInfoView extends MvpView {
    @OneExecution
    void showRetry();

    @OneExecution
    void hideProgress();

    @OneExecution
    void showError();

    /**
     * Only the latest initView is kept, and it is replayed each time a view attaches.
     */
    @AddToEndSingle
    void initView();
}
