/*
 * Moxy view contract for exporting an SSH key model to a host, by email or to a file. OneExecution
 * calls run once and are dropped, while AddToEndSingle calls keep only their latest value for
 * replay to a view that reattaches.
 */
package views;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface ExportKeyView extends MvpView {

    @OneExecution
    void startExportToHost(SshKeyDBModel model);

    @OneExecution
    void startExportViaEmail(SshKeyDBModel model);

    @OneExecution
    void showErrorEmptyAlias();

    @AddToEndSingle
    void initViews(String alias, String label);

    @AddToEndSingle
    void updateSaveKeyButtonEnabled(boolean enabled);

    @OneExecution
    void exitScreen();

    @OneExecution
    void startExportToFile(SshKeyDBModel model);

    @OneExecution
    void showPublicKeyCopiedMessage();
}
