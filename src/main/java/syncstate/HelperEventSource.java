package syncstate;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

/** Sync service results, read from the sync helper. */
public final class HelperEventSource {

    private final SyncServiceHelper helper;

    public HelperEventSource(SyncServiceHelper helper) {
        this.helper = helper;
    }
}
