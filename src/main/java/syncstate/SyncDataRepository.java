package syncstate;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

/** Sync state data kept in the insensitive key-value repository. */
public final class SyncDataRepository {

    private final InsensitiveKeyValueRepository repository;
    private final Gson gson;

    public SyncDataRepository(InsensitiveKeyValueRepository repository, Gson gson) {
        this.repository = repository;
        this.gson = gson;
    }
}
