package syncstate;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

/** Sync commands, sent to the sync helper. */
public final class HelperCommandSource {

    private final SyncServiceHelper helper;

    public HelperCommandSource(SyncServiceHelper helper) {
        this.helper = helper;
    }
}
