package app.snippets.interactors;

import com.google.gson.reflect.TypeToken;
import com.server.auditor.ssh.client.models.snippet.SnippetScriptStructure;

import java.util.List;

/**
 * Captures the generic list type used to deserialize snippet script structures with Gson.
 */
public final class SnippetScriptTypeToken extends TypeToken<List<? extends SnippetScriptStructure>> {
    /**
     * Package-private, so only code in this package creates instances.
     */
    SnippetScriptTypeToken() {}
}
