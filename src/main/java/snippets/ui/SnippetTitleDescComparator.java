/*
 * Orders snippets by title in reverse alphabetical order, ignoring case, by comparing the second
 * title with the first; "Banana" sorts before "apple", and a null title throws.
 */
package snippets.ui;

import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.Comparator;

public class SnippetTitleDescComparator implements Comparator<SnippetItem> {
    @Override
    public int compare(SnippetItem item1, SnippetItem item2) {
        String title1 = item1.getTitle();
        String title2 = item2.getTitle();

        return title2.compareToIgnoreCase(title1);
    }
}
