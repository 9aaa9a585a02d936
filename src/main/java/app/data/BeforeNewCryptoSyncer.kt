/*
 * Suspends the caller until a sync run started before new crypto finishes, and turns the sync
 * service's callback into one coroutine result. syncBeforeNewCrypto registers an anonymous
 * receiver with the helper, stores a random request code in syncRequestCode, and asks the helper
 * to start the sync tagged with that code. The receiver reacts only to full-sync callbacks that
 * carry the same code. The listening flag is shared by the receiver, the cancellation handler and
 * the not-started branch, so each registration is removed at most once.
 */
package app.data

import android.os.Bundle
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver
import kotlin.coroutines.resume
import kotlin.random.Random
import kotlinx.coroutines.suspendCancellableCoroutine

class BeforeNewCryptoSyncer(private val syncServiceHelper: SyncServiceHelper) {
    /**
     * Outcomes of one sync attempt; ErrorCodeResult covers any result code other than 200, 201, -1
     * or -100.
     */
    sealed class BeforeNewCryptoSyncResult {
        object Synced : BeforeNewCryptoSyncResult()
        object Cancelled : BeforeNewCryptoSyncResult()
        object NotStarted : BeforeNewCryptoSyncResult()
        object FailedResult : BeforeNewCryptoSyncResult()
        class ErrorCodeResult(private val errorCode: Int) : BeforeNewCryptoSyncResult()
    }

    /**
     * True from addListener until the first removal, so later removal attempts skip calling the
     * helper.
     */
    private var listening = false
    /**
     * Code of the latest request; a callback carrying a different code is ignored.
     */
    private var syncRequestCode = 0

    /**
     * Every exit path calls this: the matching callback, cancellation and the not-started branch.
     */
    private fun removeListenerIfRegistered(receiver: SyncCallbackResultReceiver) {
        if (listening) {
            syncServiceHelper.removeListener(receiver)
            listening = false
        }
    }

    companion object {
        /**
         * Key under which the request code goes to the helper and is read back from the callback
         * bundle.
         */
        private const val KEY_BEFORE_NEW_CRYPTO_REQUEST_CODE = "before_new_crypto_sync_request_code"
    }

    /**
     * Resumes from the matching callback, or at once with NotStarted if the helper reports that
     * the sync did not start.
     */
    suspend fun syncBeforeNewCrypto(): BeforeNewCryptoSyncResult {
        return suspendCancellableCoroutine { continuation ->
            val syncCallbackResultReceiver: SyncCallbackResultReceiver =
                object : SyncCallbackResultReceiver {
                    override fun onServiceCallback(resultCode: Int, resultData: Bundle?) {
                        resultData?.let { bundle ->
                            val bundleAction = bundle.getString("bundle_action")

                            if ("action_full_sync" == bundleAction) {
                                val requestCode = bundle.getInt(KEY_BEFORE_NEW_CRYPTO_REQUEST_CODE)
                                // Example: if syncRequestCode is 42, a full-sync callback carrying
                                // 7 is ignored and the coroutine keeps waiting.
                                if (syncRequestCode == requestCode) {
                                    // Removed before resuming, so later callbacks for this code no
                                    // longer reach this receiver.
                                    removeListenerIfRegistered(this)

                                    when (resultCode) {
                                        // 200 and 201 mean the sync has completed
                                        200, 201 -> {
                                            continuation.resume(BeforeNewCryptoSyncResult.Synced)
                                        }

                                        -1 -> {
                                            continuation.resume(BeforeNewCryptoSyncResult.FailedResult)
                                        }

                                        -100 -> {
                                            continuation.resume(BeforeNewCryptoSyncResult.Cancelled)
                                        }

                                        else -> {
                                            continuation.resume(
                                                BeforeNewCryptoSyncResult.ErrorCodeResult(resultCode)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Registered before the sync starts, so a callback that arrives right after the
                // start is still caught.
                syncServiceHelper.addListener(syncCallbackResultReceiver)
                listening = true

                syncRequestCode = Random.nextInt()
                if (
                    syncServiceHelper
                        .startSyncBeforeNewCrypto(
                            KEY_BEFORE_NEW_CRYPTO_REQUEST_CODE,
                            syncRequestCode,
                        )
                ) {
                    // The cancellation handler is added only for a started sync, because the else
                    // branch has already removed the listener.
                    continuation.invokeOnCancellation {
                        removeListenerIfRegistered(syncCallbackResultReceiver)
                    }
                } else {
                    removeListenerIfRegistered(syncCallbackResultReceiver)
                    continuation.resume(BeforeNewCryptoSyncResult.NotStarted)
                }
            }
    }
}
