package sync;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

/** Ids of in-app messages whose forced action has been carried out. */
public final class GroupSyncRepository {

    private final InsensitiveKeyValueRepository repository;
    private final Gson gson;

    public GroupSyncRepository(InsensitiveKeyValueRepository repository, Gson gson) {
        this.repository = repository;
        this.gson = gson;
    }
}
