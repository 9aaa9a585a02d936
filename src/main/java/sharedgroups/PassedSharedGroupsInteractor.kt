/*
 * Queries groups with an empty search string on the injected dispatcher, keeps those whose
 * database id is in ids, wraps each in a GroupContainer and hands the list to the callback in the
 * caller's context.
 */
package sharedgroups

import app.data.GroupDBRepository
import app.database.GroupContainer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class PassedSharedGroupsInteractor(
    private val groupDBRepository: GroupDBRepository,
    private val ioDispatcher: CoroutineDispatcher,
    private val callback: PassedGroupsCallback
) {

    interface PassedGroupsCallback {
        fun onSharedGroupsFetched(groups: List<GroupContainer>)
    }

    suspend fun fetchSharedGroupsByLocalIds(ids: LongArray) {
        val groups = withContext(ioDispatcher) {
            groupDBRepository.getGroups("")
                .filter { ids.contains(it.idInDatabase) }
                .map { GroupContainer(it) }
        }
        callback.onSharedGroupsFetched(groups)
    }
}
