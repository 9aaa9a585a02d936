/*
 * Keeps the REST provider and the network dispatcher for host rule calls. Both are final and set
 * only in the constructor.
 */
package remote;

import com.server.auditor.ssh.client.app.SyncRestProvider;
import kotlinx.coroutines.CoroutineDispatcher;

/** Host rules on the cloud API. */
public final class HostRuleRepository {

    private final SyncRestProvider restProvider;
    private final CoroutineDispatcher networkDispatcher;

    public HostRuleRepository(SyncRestProvider restProvider, CoroutineDispatcher networkDispatcher) {
        this.restProvider = restProvider;
        this.networkDispatcher = networkDispatcher;
    }
}
