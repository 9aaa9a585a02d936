package app.interactor

import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.models.SnippetItem
import app.util.SharedInstanceHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import snippets.ui.SnippetHolder

/**
 * Offers once, when a terminal opens, to keep the session's history commands as snippets; the
 * debug panel's reset removes the flag so the offer shows again.
 */
class ActivateIntoSnippetsTerminalInteractor(
    private val keyValueRepository: InsensitiveKeyValueRepository,
    private val historyCommands: () -> List<String>,
    private val showAddToSnippetsPopup: () -> Unit
) {

    fun onTerminalCreated() {
        if (!keyValueRepository.getBoolean(WAS_PRESENTED_KEY, false)) {
            keyValueRepository.edit().putBoolean(WAS_PRESENTED_KEY, true).apply()
            showAddToSnippetsPopup()
        }
    }

    /** Each distinct command becomes a snippet titled by its first word. */
    suspend fun onAddToSnippetsAccepted() {
        val commands = LinkedHashSet(historyCommands()).filter { it.isNotBlank() }
        val saved = withContext(Dispatchers.IO) {
            commands.map { command ->
                val title = command.trim().split(Regex("\\s+"))[0]
                AppComponent.getInstance().snippetApiAdapter.postItem(SnippetDBModel(title, command))
                SnippetItem(title, command, 0L)
            }
        }
        saved.forEach { SharedInstanceHolder.getInstance().post(SnippetHolder(it)) }
    }

    fun onAddToSnippetsDeclined() {
    }

    fun onAddToSnippetsDismissed() {
    }

    companion object {
        private const val WAS_PRESENTED_KEY = "was_add_to_snippets_hint_presented"
    }
}
