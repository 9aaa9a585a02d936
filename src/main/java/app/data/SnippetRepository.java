/*
 * Gives access to snippets from two sources: reads go to the local SnippetDBAdapter and writes go
 * to SnippetApiAdapter. Each method has a Kotlin suspend-style signature but runs its call
 * synchronously, ignores the continuation and returns the value or Unit directly.
 */
package app.data;

import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.SnippetApiAdapter;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class SnippetRepository {
    private final SnippetApiAdapter snippetApiAdapter;
    private final SnippetDBAdapter snippetDBAdapter;

    public SnippetRepository(SnippetDBAdapter snippetDBAdapter, SnippetApiAdapter snippetApiAdapter) {
        Intrinsics.checkNotNullParameter(snippetDBAdapter, "snippetDBAdapter");
        Intrinsics.checkNotNullParameter(snippetApiAdapter, "snippetApiAdapter");
        this.snippetDBAdapter = snippetDBAdapter;
        this.snippetApiAdapter = snippetApiAdapter;
    }

    /**
     * Creating and updating differ only in the adapter method used, postItem here and putItem
     * below; neither method writes to snippetDBAdapter.
     */
    public final Object postSnippet(SnippetDBModel snippetDBModel, Continuation<? super Unit> continuation) {
        this.snippetApiAdapter.postItem(snippetDBModel);
        return Unit.INSTANCE;
    }

    public final Object putSnippet(SnippetDBModel snippetDBModel, Continuation<? super Unit> continuation) {
        this.snippetApiAdapter.putItem(snippetDBModel);
        return Unit.INSTANCE;
    }

    public final Object getSnippets(Continuation<? super List<? extends SnippetDBModel>> continuation) {
        List<SnippetDBModel> itemListWhichNotDeleted = this.snippetDBAdapter.getItemListWhichNotDeleted();
        // The Kotlin null check throws if the adapter returns null, so the returned list is
        // non-null.
        Intrinsics.checkNotNullExpressionValue(itemListWhichNotDeleted, "snippetDBAdapter.itemListWhichNotDeleted");
        return itemListWhichNotDeleted;
    }

    public final Object getSnippetByLabel(String label, Continuation<? super SnippetDBModel> continuation) {
        // The label is passed through as given, and the adapter's result is returned unchecked, so
        // it may be null.
        return this.snippetDBAdapter.getDBItemByLabel(label);
    }
}
