/*
 * Holds a provider of the cloud REST interface and the coroutine dispatcher meant for its network
 * calls, both set once in the constructor.
 */
package team;

import com.server.auditor.ssh.client.app.SyncRestProvider;
import kotlinx.coroutines.CoroutineDispatcher;

/** Team key storage on the cloud API. */
public final class KeyStorageRepository {

    private final SyncRestProvider restProvider;
    private final CoroutineDispatcher networkDispatcher;

    public KeyStorageRepository(SyncRestProvider restProvider, CoroutineDispatcher networkDispatcher) {
        this.restProvider = restProvider;
        this.networkDispatcher = networkDispatcher;
    }
}
