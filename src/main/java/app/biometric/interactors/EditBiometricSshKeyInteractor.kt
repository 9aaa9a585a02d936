/*
 * Renames a stored SSH key by its local id and pushes the updated model through the API adapter.
 * saveChanges passes through saveIfNotEmpty, which rejects an empty label, to startSavingChanges.
 * The start and stop calls only report key-watch events to analytics.
 */
package app.biometric.interactors

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.SshKeyApiAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class EditBiometricSshKeyInteractor(
    private val sshKeyDBAdapter: SshKeyDBAdapter,
    private val sshKeyApiAdapter: SshKeyApiAdapter,
    private val ioDispatcher: CoroutineDispatcher,
    private val avoAnalytics: AnalyticsTracker,
    private val callback: EditCallback
) {
    interface EditCallback {
        fun onEmptyLabel()
        fun onSaved()
    }

    fun stopKeyWatch() {
        avoAnalytics.trackKeyWatchStopped()
    }

    fun startKeyWatch() {
        avoAnalytics.trackKeyWatchStarted()
    }

    suspend fun saveChanges(
        label: String,
        keyId: Long,
    ) {
        saveIfNotEmpty(label, keyId)
    }

    private suspend fun saveIfNotEmpty(
        label: String,
        keyId: Long,
    ) {
        // An empty label ends the call before any database lookup.
        if (label.isEmpty()) {
            callback.onEmptyLabel()
            return
        }
        startSavingChanges(label, keyId)
    }

    private suspend fun startSavingChanges(
        label: String,
        keyId: Long,
    ) {
        // The lookup and the put run on ioDispatcher, and the model returned by this block is not
        // used.
        withContext(ioDispatcher) {
            val sshKeyDBModel = sshKeyDBAdapter.getItemByLocalId(keyId)
            if (sshKeyDBModel != null) {
                sshKeyDBModel.label = label
                sshKeyApiAdapter.putItem(sshKeyDBModel)
            }
            sshKeyDBModel
        }
        // Called even when no key matches keyId and nothing was changed.
        callback.onSaved()
    }
}
