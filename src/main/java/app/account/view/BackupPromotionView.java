/*
 * View contract for the backup promotion screen: navigation commands run once, while animation and
 * setup commands stay queued for views that attach later.
 */
package app.account.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface BackupPromotionView extends MvpView {

    @OneExecution
    void navigateToBackUpAndSyncDesktopPromotionScreen();

    @AddToEndSingle
    void startAnimation();

    @AddToEndSingle
    void initView();

    @OneExecution
    void navigateBack();
}
