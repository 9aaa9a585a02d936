/*
 * Fetches the member list with one authenticated call on networkDispatcher and sorts the answer
 * into Result.
 */
package app.team

import com.server.auditor.ssh.client.app.SyncRestProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import members.TeamMember
import java.io.IOException

/** The members of the account's team, invited ones included. */
class FetchTeamMembersApiRepository(
    private val apiKeyHolder: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher,
) {

    sealed class Result {
        data class Success(val members: List<TeamMember>) : Result()
        data class Error(val code: Int) : Result()
        data class Failure(val exception: Exception) : Result()
        object Loading : Result()
    }

    suspend fun fetchTeamMembers(): Result {
        // Missing stored credentials are reported as Error(401), the same shape as a server
        // refusal.
        val api = apiKeyHolder.authRestInterfaceFromStorage() ?: return Result.Error(401)
        return try {
            val response = withContext(networkDispatcher) { api.requestTeamMembers() }
            val members = response.body()
            // A 2xx without a body becomes Error carrying its own code, such as Error(204).
            if (response.isSuccessful && members != null) Result.Success(members) else Result.Error(response.code())
        } catch (e: IOException) {
            // Only I/O failures become Failure; any other exception reaches the caller.
            Result.Failure(e)
        }
    }
}
