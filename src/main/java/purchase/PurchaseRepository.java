/*
 * Keeps the REST provider and the dispatcher for network work. Both are set once in the
 * constructor and never replaced.
 */
package purchase;

import com.server.auditor.ssh.client.app.SyncRestProvider;
import kotlinx.coroutines.CoroutineDispatcher;

/** Purchases registered with the cloud API. */
public final class PurchaseRepository {

    private final SyncRestProvider restProvider;
    private final CoroutineDispatcher networkDispatcher;

    public PurchaseRepository(SyncRestProvider restProvider, CoroutineDispatcher networkDispatcher) {
        this.restProvider = restProvider;
        this.networkDispatcher = networkDispatcher;
    }
}
