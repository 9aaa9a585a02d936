/*
 * Counts the stored SSH keys that are not deleted and carry a biometric alias, reading the
 * database on the IO dispatcher and reporting the number through the callback.
 */
package app.biometric.interactors

import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class BiometricKeysCountInteractor(
    private val sshKeyDBAdapter: SshKeyDBAdapter,
    private val ioDispatcher: CoroutineDispatcher,
    private val callback: Callback
) {

    interface Callback {
        fun onBiometricKeysCounted(count: Int)
    }

    suspend fun requestBiometricKeysCount() {
        val count = withContext(ioDispatcher) {
            // Every item must be an SshKeyDBModel for the cast to succeed; a key counts only when
            // its biometric alias is non-null.
            sshKeyDBAdapter.itemListWhichNotDeleted.filter {
                (it as SshKeyDBModel).biometricAlias != null
            }.size
        }
        callback.onBiometricKeysCounted(count)
    }

    fun requestBiometricKeysCountBlocking() {
        // Holds the calling thread until the count is taken and the callback has run.
        runBlocking { requestBiometricKeysCount() }
    }

}
