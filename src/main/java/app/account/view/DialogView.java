/*
 * Moxy view for a dialog: initView is replayed to a reattached view, while onConfirm is delivered
 * once.
 */
package app.account.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface DialogView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void onConfirm();

}
