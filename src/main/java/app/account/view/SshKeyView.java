/*
 * Adds one-shot key-error and close-key-dialog calls to DialogView.
 */
package app.account.view;

import moxy.viewstate.strategy.alias.OneExecution;

public interface SshKeyView extends DialogView {
    @OneExecution
    void showKeyError(String passphrase);

    @OneExecution
    void closeKeyDialog();
}
