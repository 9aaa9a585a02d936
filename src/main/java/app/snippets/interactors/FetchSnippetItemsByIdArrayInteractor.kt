/*
 * Loads every stored snippet on ioDispatcher and keeps those whose database id is in the given
 * array. It turns each one into a SnippetItem and hands the list to the callback.
 */
package app.snippets.interactors

import app.data.SnippetRepository
import com.server.auditor.ssh.client.models.SnippetItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class FetchSnippetItemsByIdArrayInteractor(
        private val snippetDBRepository: SnippetRepository,
        private val ioDispatcher: CoroutineDispatcher,
        private val callback: SnippetsCallback
) {

    suspend fun fetchSnippets(ids: LongArray) {
        // Only the load runs on ioDispatcher; filtering and mapping run on the caller's
        // dispatcher. Unknown ids are dropped, duplicate ids add no extra items, and order follows
        // the repository.
        val snippets = withContext(ioDispatcher) {
            snippetDBRepository.getSnippets()
        }.filter { ids.contains(it.idInDatabase) }
                .map {
                    SnippetItem(
                            it.title,
                            it.expression,
                            it.idInDatabase,
                            it.packageId,
                            it.scriptStructure,
                            it.idOnServer
                    )
                }

        callback.onSnippetsFetched(snippets)
    }

    interface SnippetsCallback {
        fun onSnippetsFetched(snippets: List<SnippetItem>)
    }
}
