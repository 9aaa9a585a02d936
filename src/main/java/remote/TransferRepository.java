/*
 * Keeps the REST provider, the network dispatcher and a Gson instance for security-token requests.
 * All three are final fields, assigned once in the constructor.
 */
package remote;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.app.SyncRestProvider;
import kotlinx.coroutines.CoroutineDispatcher;

/** Security-token requests on the cloud API (account changes). */
public final class TransferRepository {

    private final SyncRestProvider restProvider;
    private final CoroutineDispatcher networkDispatcher;
    private final Gson gson;

    public TransferRepository(SyncRestProvider restProvider, CoroutineDispatcher networkDispatcher, Gson gson) {
        this.restProvider = restProvider;
        this.networkDispatcher = networkDispatcher;
        this.gson = gson;
    }
}
