/*
 * Dialog view contract for key sync that shows SSH keys and the last sync time, each delivered
 * once.
 */
package app.account.view;

import java.util.List;

import com.server.auditor.ssh.client.models.SshKeyModel;

import moxy.viewstate.strategy.alias.OneExecution;

public interface KeysSyncView extends DialogView {

    @OneExecution
    void showSshKeys(List<SshKeyModel> sshKeysList);

    @OneExecution
    void showLastSyncTime(String message, long lastSyncInMillis);

}
