package snippets

import com.server.auditor.ssh.client.models.SnippetItem

/** Posted on the app's event bus after a snippet is saved in the editor. */
class SnippetChangedEvent(val snippet: SnippetItem)
