package app.snippets;

import android.content.Context;

import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.List;

/**
 * Base class for snippet list loaders.
 */
abstract class SnippetListLoaderBase extends androidx.loader.content.AsyncTaskLoader<List<SnippetItem>> {

    private List<SnippetItem> snippets;

    /**
     * The list is cached even when it is not delivered, so a later onStartLoading() can deliver it.
     */
    @Override
    public void deliverResult(List<SnippetItem> snippets) {
        if (isReset())
            return;

        this.snippets = snippets;

        if (isStarted())
            super.deliverResult(snippets);
    }

    @Override
    protected void onReset() {
        onStopLoading();

        if (this.snippets != null)
            this.snippets = null;
    }

    /**
     * forceLoad() runs when takeContentChanged() is true or nothing has been cached yet.
     */
    @Override
    protected void onStartLoading() {
        if (this.snippets != null)
            deliverResult(this.snippets);

        if (takeContentChanged() || this.snippets == null)
            forceLoad();
    }

    SnippetListLoaderBase(Context context) {
        super(context);
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
