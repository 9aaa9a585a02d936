package data;

import com.server.auditor.ssh.client.app.SyncRestProvider;
import kotlinx.coroutines.CoroutineDispatcher;

/** Connection details the realtime connector asks of the cloud API. */
public final class ConnectorRepository {

    private final SyncRestProvider restProvider;
    private final CoroutineDispatcher networkDispatcher;

    public ConnectorRepository(SyncRestProvider restProvider, CoroutineDispatcher networkDispatcher) {
        this.restProvider = restProvider;
        this.networkDispatcher = networkDispatcher;
    }
}
