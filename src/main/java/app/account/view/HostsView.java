/*
 * Moxy view for a host list screen; initView is kept for replay after reattach, while list, sort,
 * action bar, chain, path and finish calls are each delivered once.
 */
package app.account.view;

import java.util.List;

import app.database.TypeTag;
import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface HostsView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void updateHostList(List<? extends TypeTag> hosts);

    @OneExecution
    void showSortMenu();

    @OneExecution
    void showUsualUIForActionBar();

    @OneExecution
    void showSearchUIForActionBar();

    @OneExecution
    void addHostToChain(long hostId);

    /**
     * Boxed, so null may be passed as the group id.
     */
    @OneExecution
    void updatePathView(Long groupId);

    @OneExecution
    void finishFlow();

}
