package account;

import com.server.auditor.ssh.client.app.SyncRestProvider;
import kotlinx.coroutines.CoroutineDispatcher;

/** Account settings on the cloud API (two-factor and account options), called through the stored API key. */
public final class AccountSettingsRepository {

    private final SyncRestProvider restProvider;
    private final CoroutineDispatcher networkDispatcher;

    public AccountSettingsRepository(SyncRestProvider restProvider, CoroutineDispatcher networkDispatcher) {
        this.restProvider = restProvider;
        this.networkDispatcher = networkDispatcher;
    }
}
