/*
 * Wraps one SnippetItem in a holder whose single field is public and final.
 */
package snippets.ui;

import com.server.auditor.ssh.client.models.SnippetItem;

public final class SnippetHolder {
    public final SnippetItem snippet;

    public SnippetHolder(SnippetItem snippet) {
        this.snippet = snippet;
    }
}
