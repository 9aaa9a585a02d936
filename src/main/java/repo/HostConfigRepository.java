/*
 * Keeps the REST provider, the network dispatcher and a Gson instance for host configuration
 * calls. All three are final and set only in the constructor.
 */
package repo;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.app.SyncRestProvider;
import kotlinx.coroutines.CoroutineDispatcher;

/** Host configurations on the cloud API. */
public final class HostConfigRepository {

    private final SyncRestProvider restProvider;
    private final CoroutineDispatcher networkDispatcher;
    private final Gson gson;

    public HostConfigRepository(SyncRestProvider restProvider, CoroutineDispatcher networkDispatcher, Gson gson) {
        this.restProvider = restProvider;
        this.networkDispatcher = networkDispatcher;
        this.gson = gson;
    }
}
