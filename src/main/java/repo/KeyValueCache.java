package repo;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

/** Cached values kept in the insensitive key-value repository. */
public final class KeyValueCache {

    private final InsensitiveKeyValueRepository repository;

    public KeyValueCache(InsensitiveKeyValueRepository repository) {
        this.repository = repository;
    }
}
