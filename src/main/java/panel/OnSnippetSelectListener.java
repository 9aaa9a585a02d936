package panel;

import com.server.auditor.ssh.client.models.SnippetItem;

/**
 * A snippet or history command was picked.
 */
public interface OnSnippetSelectListener {

    void onSelect(SnippetItem snippet);
}
