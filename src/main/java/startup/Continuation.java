package startup;

import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.models.SnippetItem;

/**
 * Makes the copy of a snippet that the snippets screen duplicates: the copy gets the first title
 * not yet stored ("name (2)", "name (3)" ...) and goes to the listener, which stores it.
 */
public class Continuation {

    public interface Listener {
        void onSnippetDuplicated(SnippetItem item);
    }

    private final SnippetDBAdapter snippetDBAdapter;
    private final Listener listener;

    public Continuation(SnippetDBAdapter snippetDBAdapter, Listener listener) {
        this.snippetDBAdapter = snippetDBAdapter;
        this.listener = listener;
    }

    public void duplicate(SnippetItem item) {
        String title = item.getTitle();
        int number = 2;
        while (snippetDBAdapter.getDBItemByLabel(title) != null) {
            title = item.getTitle() + " (" + number++ + ")";
        }
        SnippetItem copy = new SnippetItem(title, item.getScript(), item.getId(),
                item.getPackageId(), item.getScriptStructure(), item.getRemoteId());
        copy.setShared(item.isShared());
        copy.setCloseAfterRun(item.isCloseAfterRun());
        listener.onSnippetDuplicated(copy);
    }
}
