/*
 * Four view commands for an update notice: the website, logout and store calls run once, and
 * initView is replayed on each new attach.
 */
package app.account.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface UpdateInfoView extends MvpView {
    @OneExecution
    void openTermiusAndroidWebSite();

    @OneExecution
    void onClickLogout();

    @OneExecution
    void openGooglePlayForUpdating();

    @AddToEndSingle
    void initView();
}
