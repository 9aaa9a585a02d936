/*
 * Orders snippets by title alphabetically, ignoring case, so "apple" sorts before "Banana"; a null
 * title throws.
 */
package snippets.ui;

import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.Comparator;

public class SnippetTitleComparator implements Comparator<SnippetItem> {
    @Override
    public int compare(SnippetItem one, SnippetItem other) {
        return one.getTitle().compareToIgnoreCase(other.getTitle());
    }
}
