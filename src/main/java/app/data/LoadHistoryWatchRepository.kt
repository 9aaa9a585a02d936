/*
 * Turns the sync service's history-sync callback into one suspending call that registers a
 * listener, starts the sync and resumes with the first answer tagged as a history sync. The
 * listener is removed on that answer, on cancellation, or when the sync cannot start.
 */
package app.data

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Loads the account's connection history through the sync service and waits for the result. */
class LoadHistoryWatchRepository(private val syncServiceHelper: SyncServiceHelper) {

    sealed class LoadHistoryWatchResult {
        object Loaded : LoadHistoryWatchResult()
        object NetworkError : LoadHistoryWatchResult()
        object HostUnreachable : LoadHistoryWatchResult()
        data class ChannelError(val code: Int) : LoadHistoryWatchResult()
    }

    suspend fun loadHistory(): LoadHistoryWatchResult = suspendCancellableCoroutine { continuation ->
        val receiver = object : SyncCallbackResultReceiver {
            override fun onServiceCallback(resultCode: Int, resultData: android.os.Bundle?) {
                // Answers for other actions, and a missing bundle, are ignored, so the listener
                // stays registered until the history answer arrives.
                if (resultData?.getString("bundle_action") != "action_history_sync") return
                syncServiceHelper.removeListener(this)
                continuation.resume(
                    when (resultCode) {
                        // Status 200 or 201 counts as loaded and -1 as a network error; any other
                        // code, such as 404, is carried in ChannelError.
                        200, 201 -> LoadHistoryWatchResult.Loaded
                        -1 -> LoadHistoryWatchResult.NetworkError
                        else -> LoadHistoryWatchResult.ChannelError(resultCode)
                    }
                )
            }
        }
        syncServiceHelper.addListener(receiver)
        continuation.invokeOnCancellation { syncServiceHelper.removeListener(receiver) }
        // without a signed-in account there is no server to load from
        if (!syncServiceHelper.startHistorySync(null, 0)) {
            // A refused start means no callback will come, so the listener is dropped here and the
            // call resumes at once.
            syncServiceHelper.removeListener(receiver)
            continuation.resume(LoadHistoryWatchResult.HostUnreachable)
        }
    }
}
