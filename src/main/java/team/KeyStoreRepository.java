/*
 * Keeps a cloud REST interface provider and a coroutine dispatcher for network work, each stored
 * in a final field by the constructor.
 */
package team;

import com.server.auditor.ssh.client.app.SyncRestProvider;
import kotlinx.coroutines.CoroutineDispatcher;

/** Team key store on the cloud API. */
public final class KeyStoreRepository {

    private final SyncRestProvider restProvider;
    private final CoroutineDispatcher networkDispatcher;

    public KeyStoreRepository(SyncRestProvider restProvider, CoroutineDispatcher networkDispatcher) {
        this.restProvider = restProvider;
        this.networkDispatcher = networkDispatcher;
    }
}
