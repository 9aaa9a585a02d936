package app.account.view;

import android.text.SpannableStringBuilder;

import app.chaining.ChainingOptions.HostChainOption;

import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * The AddToEndSingle methods are replayed on reattach with their latest arguments. showHosts and
 * removeHosts are OneExecution and are not replayed.
 */
public interface HostListView extends MvpView {

    @OneExecution
    void showNoHostsMessage();

    @OneExecution
    void showChainingHostDetails(ChainingHost chainingHost);

    @AddToEndSingle
    void showErrorMessage(String errorMessage);

    @AddToEndSingle
    void showChainOption(HostChainOption init);

    @OneExecution
    void showHosts(ArrayList<Host> allHosts);

    @AddToEndSingle
    void initView();

    @OneExecution
    void showEmptyState();

    @AddToEndSingle
    void showDescription(SpannableStringBuilder description);

    @OneExecution
    void removeHosts(long[] ids);
}
