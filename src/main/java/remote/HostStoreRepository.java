/*
 * Keeps the REST provider, the network dispatcher and a Gson instance for host calls on the cloud
 * API. All three are final and set only in the constructor.
 */
package remote;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.app.SyncRestProvider;
import kotlinx.coroutines.CoroutineDispatcher;

/** Hosts on the cloud API. */
public final class HostStoreRepository {

    private final SyncRestProvider restProvider;
    private final CoroutineDispatcher networkDispatcher;
    private final Gson gson;

    public HostStoreRepository(SyncRestProvider restProvider, CoroutineDispatcher networkDispatcher, Gson gson) {
        this.restProvider = restProvider;
        this.networkDispatcher = networkDispatcher;
        this.gson = gson;
    }
}
