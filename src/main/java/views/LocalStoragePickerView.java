package views;

import com.server.auditor.ssh.client.models.Host;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The local-folder picker of an SFTP pane, driven by LocalStoragePickerPresenter. */
public interface LocalStoragePickerView extends MvpView {

    @AddToEndSingle
    void initViews();

    @AddToEndSingle
    void updateLastDirectoryItems(List<String> directories);

    @OneExecution
    void openDocumentTreePicker();

    /** Hands the chosen folder on as a local host. */
    @OneExecution
    void sendResultViaListener(Host host);

    /** Leaves the picker; a picker shown in place of a tab has nowhere to go back to. */
    @OneExecution
    default void navigationUp() {
    }

    @OneExecution
    default void onNoDirectories() {
    }
}
