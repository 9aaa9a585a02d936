/*
 * Posts a trial team-creation request that invites the given emails, and turns every outcome
 * except cancellation into a sealed result instead of throwing. It fetches an authenticated
 * interface first, then runs the call on the injected network dispatcher.
 */
package app.team

import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.CreateATeamResponse
import com.server.auditor.ssh.client.synchronization.retrofit.CreateIxteLixRequest
import com.server.auditor.ssh.client.synchronization.retrofit.TeamMemberInvite
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.Response

class IxteLixCreateApiRepository(
    private val restApiClientFactory: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher
) {
    sealed class CreateTeamResult {
        data class Success(val createTeamResponse: CreateATeamResponse) : CreateTeamResult()
        data class Failed(val error: String) : CreateTeamResult()
        object Empty : CreateTeamResult()
        data class Error(val exception: Exception) : CreateTeamResult()
    }

    suspend fun createIxteLix(teamName: String, members: List<String>): CreateTeamResult {
        // With no stored authenticated interface, no request is sent and the caller gets Failed
        // with an empty message.
        val sri = restApiClientFactory.authRestInterfaceFromStorage() ?: return CreateTeamResult.Failed("")
        try {
            val response: Response<CreateATeamResponse> = withContext(networkDispatcher) {
                sri.postCreateTeamForTrial(CreateIxteLixRequest(teamName, members.map { TeamMemberInvite(
                    email = it
                ) }))
            }

            val result = response.body()
            // A successful status with a null body falls through to Failed.
            if (response.isSuccessful && result != null) {
                return CreateTeamResult.Success(result)
            }

            return CreateTeamResult.Failed("")
        } catch (e: IOException) {
            // Network failures are reported without the exception
            return CreateTeamResult.Empty
        } catch (e: CancellationException) {
            // This catch must come before the general Exception catch, so coroutine cancellation
            // still propagates instead of becoming an Error result.
            throw e
        } catch (e: Exception) {
            return CreateTeamResult.Error(e)
        }
    }

}
