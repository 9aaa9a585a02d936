/*
 * Forwards a device activation request to the injected sync service helper, together with a flag
 * telling whether this is the first synchronization.
 */
package app.sync;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

public final class SyncActivator {
    private final SyncServiceHelper syncHelper;

    public SyncActivator(SyncServiceHelper syncServiceHelper) {
        this.syncHelper = syncServiceHelper;
    }

    public final void activate(boolean isFirstSynchronization) {
        syncHelper.activateDevice(isFirstSynchronization);
    }
}
