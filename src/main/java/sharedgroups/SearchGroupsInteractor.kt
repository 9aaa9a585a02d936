/*
 * Runs a repository group search for the query on the injected dispatcher, then wraps each result
 * in a GroupContainer back in the caller's context and passes the list to the callback.
 */
package sharedgroups

import app.data.GroupDBRepository
import app.database.GroupContainer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class SearchGroupsInteractor(
    private val groupDBRepository: GroupDBRepository,
    private val ioDispatcher: CoroutineDispatcher,
    private val callback: SearchResultCallback
) {

    interface SearchResultCallback {
        fun onSearchResults(results: List<GroupContainer>)
    }

    suspend fun startSearchGroups(query: String) {
        callback.onSearchResults(withContext(ioDispatcher) {
            groupDBRepository.getGroups(query)
        }.map {
            GroupContainer(it)
        })
    }
}
