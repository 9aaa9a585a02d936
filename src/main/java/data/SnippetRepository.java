/*
 * Stores the key-value repository and the coroutine dispatcher passed to its constructor in final
 * fields; the class has no methods that read or use either of them.
 */
package data;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;
import kotlinx.coroutines.CoroutineDispatcher;

/** Snippet flags kept in the insensitive key-value repository. */
public final class SnippetRepository {

    private final InsensitiveKeyValueRepository repository;
    private final CoroutineDispatcher ioDispatcher;

    public SnippetRepository(InsensitiveKeyValueRepository repository, CoroutineDispatcher ioDispatcher) {
        this.repository = repository;
        this.ioDispatcher = ioDispatcher;
    }
}
