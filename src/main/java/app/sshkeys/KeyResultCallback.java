/*
 * Callback that receives a single SshMultiKeyItem result through onResult.
 */
package app.sshkeys;

import keymanager.SshMultiKeyItem;

public interface KeyResultCallback {
    void onResult(SshMultiKeyItem sshMultiKeyItem);
}
