package data;

import com.server.auditor.ssh.client.database.adapters.CompletionDBAdapter;

import app.data.CompletionsLoader;

/** The name the service holder uses for CompletionsLoader. */
public final class CompletionRepository extends CompletionsLoader {

    public CompletionRepository(CompletionDBAdapter completionDBAdapter) {
        super(completionDBAdapter);
    }
}
