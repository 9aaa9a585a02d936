package app.snippets;

import android.content.Context;

import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.List;

/**
 * Base class for snippet list loaders.
 */
class SnippetListLoaderBase extends c0.a_2<List<SnippetItem>> {

    private List<SnippetItem> snippets;

    /**
     * The list is cached even when it is not delivered, so a later r() can deliver it.
     */
    @Override
    public void f(List<SnippetItem> snippets) {
        if (k())
            return;

        this.snippets = snippets;

        if (l())
            super.f(snippets);
    }

    @Override
    protected void q() {
        s();

        if (this.snippets != null)
            this.snippets = null;
    }

    /**
     * h() runs when y() is true or nothing has been cached yet.
     */
    @Override
    protected void r() {
        if (this.snippets != null)
            f(this.snippets);

        if (y() || this.snippets == null)
            h();
    }

    SnippetListLoaderBase(Context context) {
        super(context);
    }

    @Override
    protected void s() {
        b();
    }
}
