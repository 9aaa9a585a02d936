package app.account.view;

import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * loadHosts is the only AddToEndSingle call, so it alone is replayed to a reattached view. The
 * rest are delivered once.
 */
public interface HostEditorView extends ActionModeController {


    @OneExecution
    void showLoadingIndicator();


    @OneExecution
    void hideLoadingIndicator();


    @OneExecution
    void showErrorText(String text);


    @OneExecution
    void openKeyChooser();


    @OneExecution
    void copyToClipboard(String label, String data);


    @OneExecution
    void openSortDialog();


    @OneExecution
    void openTerminal();


    @OneExecution
    void closeScreen();


    @AddToEndSingle
    void loadHosts();


    @OneExecution
    void selectTab(int page);


    @OneExecution
    void showOfflineMessage();


    @OneExecution
    void showEmptyList();


    @OneExecution
    void clearSelection();


    @OneExecution
    void confirmDelete();

}
