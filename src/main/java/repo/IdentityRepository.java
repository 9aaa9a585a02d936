package repo;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

/** Identity flags kept in the insensitive key-value repository. */
public final class IdentityRepository {

    private final InsensitiveKeyValueRepository repository;

    public IdentityRepository(InsensitiveKeyValueRepository repository) {
        this.repository = repository;
    }
}
