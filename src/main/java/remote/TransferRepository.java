package remote;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.app.SyncRestProvider;
import featureflags.SecurityTokenApiRepository;
import kotlinx.coroutines.CoroutineDispatcher;

/** Security-token requests on the cloud API (account changes): the security-token repository the services hand out. */
public final class TransferRepository extends SecurityTokenApiRepository {

    public TransferRepository(SyncRestProvider restProvider, CoroutineDispatcher networkDispatcher, Gson gson) {
        super(restProvider, networkDispatcher, gson);
    }
}
