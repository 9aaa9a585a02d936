/*
 * Starts the sending of history through SyncServiceHelper; a thin wrapper that exposes that single
 * call and holds no state.
 */
package app.data;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import kotlin.jvm.internal.Intrinsics;

public final class HistorySyncTrigger {
    private final SyncServiceHelper syncServiceHelper;

    public HistorySyncTrigger(SyncServiceHelper syncServiceHelper) {
        Intrinsics.checkNotNullParameter(syncServiceHelper, "historySyncServiceHelper");
        this.syncServiceHelper = syncServiceHelper;
    }

    public final void startHistorySync() {
        syncServiceHelper.startHistorySend();
    }
}
