package app.data

import android.os.Bundle
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Starts the logout through the sync service and waits for its "action_logout" answer. The screen
 * that listens for that answer clears the device; deleteData says whether biometric keys go too.
 */
class LogoutServiceWatchRepository(private val syncServiceHelper: SyncServiceHelper) {

    sealed class Result {
        object Success : Result()
        data class Failure(val code: Int) : Result()
    }

    suspend fun logout(deleteData: Boolean): Result = suspendCancellableCoroutine { continuation ->
        val listener = object : SyncCallbackResultReceiver {
            override fun onServiceCallback(resultCode: Int, resultData: Bundle) {
                if (resultData.getString("bundle_action") != "action_logout") return
                syncServiceHelper.removeListener(this)
                if (continuation.isActive) {
                    continuation.resume(if (resultCode == 200) Result.Success else Result.Failure(resultCode))
                }
            }
        }
        continuation.invokeOnCancellation { syncServiceHelper.removeListener(listener) }
        syncServiceHelper.addListener(listener)
        if (!syncServiceHelper.startExperimentalLogout(!deleteData)) {
            syncServiceHelper.removeListener(listener)
            continuation.resume(Result.Failure(-1))
        }
    }
}
