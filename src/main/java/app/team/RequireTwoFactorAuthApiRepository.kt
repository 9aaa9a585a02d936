/*
 * Sends the requested state in one authenticated call on networkDispatcher. It reports only
 * whether the call succeeded, and otherwise gives the HTTP code or the I/O exception.
 */
package app.team

import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.retrofit.TwoFactorAuthStateUpdateRequestBody
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

/** Sets whether the team's members must have two-factor authentication on. */
class RequireTwoFactorAuthApiRepository(
    private val apiKeyHolder: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher,
) {

    sealed class ApiResult {
        object ApiSuccess : ApiResult()
        data class ApiError(val code: Int) : ApiResult()
        data class NetworkError(val exception: IOException) : ApiResult()
    }

    suspend fun updateTwoFactorAuthState(body: TwoFactorAuthStateUpdateRequestBody): ApiResult {
        // No stored credentials is reported as ApiError(401), with no call made.
        val api = apiKeyHolder.authRestInterfaceFromStorage() ?: return ApiResult.ApiError(401)
        return try {
            val response = withContext(networkDispatcher) { api.updateTeamTwoFactorAuthState(body) }
            // The answer's body is not read. Any 2xx is success, and anything else keeps only its
            // code, such as ApiError(403).
            if (response.isSuccessful) ApiResult.ApiSuccess else ApiResult.ApiError(response.code())
        } catch (e: IOException) {
            // The IOException is kept, so callers can tell a failed connection from a refusal by
            // the server.
            ApiResult.NetworkError(e)
        }
    }
}
