/*
 * Keeps the REST provider and the network dispatcher for SSH configuration calls. Both are final
 * and set only in the constructor.
 */
package repo;

import com.server.auditor.ssh.client.app.SyncRestProvider;
import kotlinx.coroutines.CoroutineDispatcher;

/** SSH configurations on the cloud API. */
public final class SshConfigRepository {

    private final SyncRestProvider restProvider;
    private final CoroutineDispatcher networkDispatcher;

    public SshConfigRepository(SyncRestProvider restProvider, CoroutineDispatcher networkDispatcher) {
        this.restProvider = restProvider;
        this.networkDispatcher = networkDispatcher;
    }
}
