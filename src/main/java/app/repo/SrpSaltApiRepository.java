package app.repo;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.app.SyncRestProvider;
import kotlinx.coroutines.CoroutineDispatcher;

/** SRP salt requests on the cloud API. */
public final class SrpSaltApiRepository {

    private final SyncRestProvider restProvider;
    private final CoroutineDispatcher networkDispatcher;
    private final Gson gson;

    public SrpSaltApiRepository(SyncRestProvider restProvider, CoroutineDispatcher networkDispatcher, Gson gson) {
        this.restProvider = restProvider;
        this.networkDispatcher = networkDispatcher;
        this.gson = gson;
    }
}
