package com.server.auditor.ssh.client.synchronization.handleresponse;

import android.os.Bundle;

/**
 * Told the outcome of each sync action: the HTTP status (or -1 failed, -100 cancelled) and a
 * bundle whose "bundle_action" names the action.
 */
public interface SyncCallbackResultReceiver {
    void onServiceCallback(int resultCode, Bundle resultData);
}
