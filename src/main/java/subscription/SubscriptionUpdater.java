/*
 * Passes a subscription's purchase token and SKU, with a context, straight to the sync service
 * helper; this class holds no other state.
 */
package subscription;

import android.content.Context;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

public final class SubscriptionUpdater {
    private final SyncServiceHelper syncServiceHelper;

    public SubscriptionUpdater(SyncServiceHelper syncServiceHelper) {
        this.syncServiceHelper = syncServiceHelper;
    }

    public final void updateSubscription(Context context, String token, String sku) {
        syncServiceHelper.updateSubscription(context, token, sku);
    }
}
