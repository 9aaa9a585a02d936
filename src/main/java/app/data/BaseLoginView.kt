package app.data

import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.TeamPublicKeysByDevices
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Reads the team members' device public keys from the account's API. null when signed out, on
 * a refused request or a network failure.
 */
class BaseLoginView(
    private val syncRestProvider: SyncRestProvider,
    private val ioDispatcher: CoroutineDispatcher
) {
    suspend fun requestTeamPublicKeys(): TeamPublicKeysByDevices? = withContext(ioDispatcher) {
        val rest = syncRestProvider.authRestInterfaceFromStorage() ?: return@withContext null
        try {
            val response = rest.requestTeamPublicKeysByDevices()
            if (response.isSuccessful) response.body() else null
        } catch (e: IOException) {
            null
        }
    }
}
