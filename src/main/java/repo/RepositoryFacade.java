/*
 * Keeps the REST provider, the network dispatcher and a Gson instance for the router's cloud
 * calls. All three are final and assigned only in the constructor.
 */
package repo;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.app.SyncRestProvider;
import kotlinx.coroutines.CoroutineDispatcher;

/** Cloud API calls shared by the navigation router. */
public final class RepositoryFacade {

    private final SyncRestProvider restProvider;
    private final CoroutineDispatcher networkDispatcher;
    private final Gson gson;

    public RepositoryFacade(SyncRestProvider restProvider, CoroutineDispatcher networkDispatcher, Gson gson) {
        this.restProvider = restProvider;
        this.networkDispatcher = networkDispatcher;
        this.gson = gson;
    }
}
