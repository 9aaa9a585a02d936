/*
 * View contract for the chain editor. The presenter pushes the title, the final host's name and OS
 * icon option, and the ordered host list. It also fires one-off actions to clear the list, open
 * host selection, save a ChainingHost and navigate up.
 */
package app.account.view;

import android.text.SpannableStringBuilder;

import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;

import icons.OsIconProvider;
import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * The chain editor's screen. The AddToEndSingle methods are replayed on reattach with their latest
 * arguments; the others run once.
 */
public interface ChainHostEditView extends MvpView {

    @AddToEndSingle
    void initView();

    @AddToEndSingle
    void updateTitle(SpannableStringBuilder title);

    @AddToEndSingle
    void updateFinalHostName(String finalHostName);

    @AddToEndSingle
    void updateFinalHostIcon(OsIconProvider.HostChainOption osModelType);

    @AddToEndSingle
    void updateChainHostsList(ArrayList<Host> hosts);

    /**
     * Runs once, so a reattaching view gets the last updateChainHostsList call replayed, not the
     * clear.
     */
    @OneExecution
    void clearChainList();

    @OneExecution
    void openHostSelectionScreen(long[] filteredHostId);

    @OneExecution
    void saveChainHost(ChainingHost chainingHost);

    @OneExecution
    void navigateUp();
}
