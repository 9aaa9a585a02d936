/*
 * Sorts snippets by id in descending order: o2's id is compared with o1's, so id 9 sorts before id
 * 3.
 */
package snippets.ui;

import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.Comparator;

public class SnippetIdComparator implements Comparator<SnippetItem> {

    @Override
    public int compare(SnippetItem o1, SnippetItem o2) {
        return Long.valueOf(o2.getId()).compareTo(o1.getId());
    }
}
