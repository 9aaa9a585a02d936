/*
 * Sharing screen contract: initView(shareId) is replayed to views that attach later, while close,
 * showSharingError and openSuccessfulSharingScreen each run once.
 */
package app.dashboard;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface SharingView extends MvpView {

    @OneExecution
    void close();

    @AddToEndSingle
    void initView(long shareId);

    @OneExecution
    void showSharingError();

    @OneExecution
    void openSuccessfulSharingScreen(boolean success,
                                     long sharingId);
}
