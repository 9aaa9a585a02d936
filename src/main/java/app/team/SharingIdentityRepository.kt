package app.team

import com.server.auditor.ssh.client.app.SyncRestProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * The team members whose devices have a team key: the shared credentials can be decrypted for
 * them. Empty when the server can't be reached.
 */
class SharingIdentityRepository(
    private val apiKeyHolder: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher,
) {
    suspend fun fetchMembersWithKeys(): Set<String> {
        val api = apiKeyHolder.authRestInterfaceFromStorage() ?: return emptySet()
        return try {
            val response = withContext(networkDispatcher) { api.requestTeamMemberPublicKeyCollection().execute() }
            response.body()?.objects.orEmpty().map { it.email }.toSet()
        } catch (e: IOException) {
            emptySet()
        }
    }
}
