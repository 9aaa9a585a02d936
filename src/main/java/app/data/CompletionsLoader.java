/*
 * Loads every completion record from CompletionDBAdapter in one call and hands the list back.
 */
package app.data;

import com.server.auditor.ssh.client.database.adapters.CompletionDBAdapter;
import com.server.auditor.ssh.client.database.models.CompletionDBModel;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public class CompletionsLoader {
    private final CompletionDBAdapter completionDBAdapter;

    public CompletionsLoader(CompletionDBAdapter completionDBAdapter) {
        Intrinsics.checkNotNullParameter(completionDBAdapter, "completionDBAdapter");
        this.completionDBAdapter = completionDBAdapter;
    }

    /**
     * Shaped like a Kotlin suspend function, but the continuation is never used: the adapter is
     * queried synchronously on the calling thread and the list is returned directly. Null is
     * passed as the adapter's only argument.
     */
    public final Object getCompletions(Continuation<? super List<? extends CompletionDBModel>> continuation) {
        List completions = this.completionDBAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(completions, "completionDBAdapter.getItemList(null)");
        return completions;
    }
}
