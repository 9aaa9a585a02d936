/*
 * Saves a new label for a stored multi-key and reports the outcome through the callback. Only a
 * requested and successful update records an analytics event and starts a full sync before
 * onSaveSucceeded; every other path just calls onSaveFailed.
 */
package app.soldezo

import analytics.AnalyticsTracker
import app.data.MultiKeyDBRepository
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class MultiKeyEditInteractor(
    private val multiKeyDBRepository: MultiKeyDBRepository,
    private val avoAnalytics: AnalyticsTracker,
    private val syncServiceHelper: SyncServiceHelper,
    private val ioDispatcher: CoroutineDispatcher,
    private val callback: MultiKeyEditCallback
) {
    interface MultiKeyEditCallback {
        fun onSaveSucceeded()
        fun onSaveFailed()
    }

    suspend fun saveMultiKeyChanges(multiKeyId: Long, multiKeyLabel: String, save: Boolean) {
        if (save) {
            // The update runs on the injected dispatcher; analytics, sync and the callback then
            // run back on the caller's context.
            val updateSuccessful = withContext(ioDispatcher) {
                multiKeyDBRepository.updateMultiKey(multiKeyId, multiKeyLabel)
            }
            if (updateSuccessful) {
                avoAnalytics.trackMultiKeyEdited()
                syncServiceHelper.startFullSync()
                callback.onSaveSucceeded()
            } else {
                callback.onSaveFailed()
            }
        } else {
            callback.onSaveFailed()
        }
    }
}
