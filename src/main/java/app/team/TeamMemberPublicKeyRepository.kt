/*
 * Fetches a team member's public key collection through the team REST interface and turns the
 * outcome into a TeamMemberPublicKeyResult. A missing interface, an unsuccessful response and a
 * null body all give Empty, so callers cannot tell these cases apart. An IOException gives
 * NetworkFailure, and any other exception is wrapped in Error.
 */
package app.team

import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.synchronization.retrofit.TeamMemberPublicKeyCollection
import java.io.IOException
import kotlinx.coroutines.withContext

class TeamMemberPublicKeyRepository {

    sealed class TeamMemberPublicKeyResult {
        data class Success(val teamMemberPublicKey: TeamMemberPublicKeyCollection) : TeamMemberPublicKeyResult()
        object Empty : TeamMemberPublicKeyResult()
        object NetworkFailure : TeamMemberPublicKeyResult()
        data class Error(val e: Exception) : TeamMemberPublicKeyResult()
    }

    suspend fun requestTeamMemberPublicKey(teamMemberId: Int): TeamMemberPublicKeyResult {
        val appServices = AppServices.instance
        val sri = appServices.apiKeyHolder.teamRestInterface() ?: return TeamMemberPublicKeyResult.Empty
        return try {
            val response = withContext(appServices.fixedPoolExecutor) {
                // execute() is a blocking call, which is why it runs inside withContext on the
                // fixed pool dispatcher.
                sri.requestTeamMemberPublicKeyCollection(teamMemberId).execute()
            }
            val key = response.body()
            if (response.isSuccessful && key != null) {
                TeamMemberPublicKeyResult.Success(key)
            } else {
                TeamMemberPublicKeyResult.Empty
            }
        } catch (e: IOException) {
            TeamMemberPublicKeyResult.NetworkFailure
        } catch (e: Exception) {
            TeamMemberPublicKeyResult.Error(e)
        }
    }
}
