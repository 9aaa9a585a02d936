/*
 * Reports the database ids of all shared groups to the callback as a LongArray, empty if none is
 * shared; unlike the other interactors it switches no dispatcher itself.
 */
package sharedgroups

import app.data.GroupDBRepository

class LocalSharedIdsInteractor(
    private val groupDBRepository: GroupDBRepository,
    private val callback: LocalIdsCallback
) {

    interface LocalIdsCallback {
        fun onLocalIdsLoaded(ids: LongArray)
    }

    suspend fun getLocalIdsOfSharedGroups() {
        callback.onLocalIdsLoaded(
            groupDBRepository.getAllGroups()
                .filter {
                    it.isShared
                }
                .map {
                    it.idInDatabase
                }
                .toLongArray()
        )
    }
}
