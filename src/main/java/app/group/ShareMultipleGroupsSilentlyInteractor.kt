/*
 * Shares the selected groups through SharingHelper, counting only a NeedSync result as success,
 * then runs the pre-crypto sync and reports the outcome through Callback. The two entry points
 * differ in when onShared fires. shareGroups reports once, and only after the sync returns Synced.
 * shareGroupsWithSilentSync calls onShared for each shared group and then starts the sync without
 * checking its result. Both stop at the first group that fails, call onFail and skip the sync.
 */
package app.group

import app.database.SharingHelper
import app.data.BeforeNewCryptoSyncer
import app.data.GroupDBRepository
import kotlinx.coroutines.CoroutineDispatcher

class ShareMultipleGroupsSilentlyInteractor(
    private val sharingHelper: SharingHelper,
    private val groupDBRepository: GroupDBRepository,
    private val syncServiceWatchRepository: BeforeNewCryptoSyncer,
    private val ioDispatcher: CoroutineDispatcher,
    private val callback: Callback
) {

    interface Callback {
        fun onShared()
        fun onFail()
    }

    suspend fun shareGroups(groupIds: LongArray) {
        // Groups are picked by idInDatabase, and ids with no match are dropped silently; with no
        // matches the loop does nothing, so shareGroups can still call onShared if the sync
        // succeeds.
        groupDBRepository.getAllGroups().filter {
            groupIds.contains(it.idInDatabase)
        }.forEach {
            // Stop at the first group that could not be shared
            when (sharingHelper.shareGroup(it, true, ioDispatcher)) {
                is SharingHelper.SharingResult.NeedSync -> {}
                else -> {
                    callback.onFail()
                    // This return leaves shareGroups itself, not just the forEach lambda, so no
                    // sync runs after a failed share.
                    return
                }
            }
        }

        when (syncServiceWatchRepository.syncBeforeNewCrypto()) {
            is BeforeNewCryptoSyncer.BeforeNewCryptoSyncResult.Synced -> {
                callback.onShared()
            }
            else -> callback.onFail()
        }
    }

    suspend fun shareGroupsWithSilentSync(groupIds: LongArray) {
        groupDBRepository.getAllGroups().filter {
            groupIds.contains(it.idInDatabase)
        }.forEach {
            when (sharingHelper.shareGroup(it, true, ioDispatcher)) {
                is SharingHelper.SharingResult.NeedSync -> {
                    // This can fire several times in one call, once per shared group, and before
                    // any sync has happened.
                    callback.onShared()
                }
                else -> {
                    callback.onFail()
                    return
                }
            }
        }

        // The sync result is ignored, so a failed sync here raises no callback.
        syncServiceWatchRepository.syncBeforeNewCrypto()
    }

}
