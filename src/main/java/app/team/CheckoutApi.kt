/*
 * Wraps one network call in a sealed Result, so callers branch on cases instead of catching
 * exceptions. messageOf, at the bottom of this file, pulls a readable text out of an error body
 * and is also used by other repositories in this package.
 */
package app.team

import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeactivateTeamRequestBody
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/** Team deactivation on the cloud API: sends the records to keep and gets the account back. */
class CheckoutApi {

    sealed class Result {
        data class Success(val data: BulkAccountResponse) : Result()
        data class Error(val message: String) : Result()
        data class UnknownError(val code: Int) : Result()
        object LocalError : Result()
        object NoConnection : Result()
        object Unexpected : Result()
    }

    suspend fun deactivate(body: DeactivateTeamRequestBody): Result {
        val appServices = AppServices.instance
        // No REST interface is reported as LocalError, with no network call made.
        val api = appServices.apiKeyHolder.syncRestInterface() ?: return Result.LocalError
        return try {
            // The call runs on the shared fixed pool, not on the caller's thread.
            val response = withContext(appServices.fixedPoolExecutor) { api.deactivateTeam(body) }
            val account = response.body()
            when {
                response.isSuccessful && account != null -> Result.Success(account)
                // A 2xx with an empty body is still Unexpected, because there is no account to
                // return.
                response.isSuccessful -> Result.Unexpected
                else -> messageOf(response.errorBody()?.string())
                    ?.let { Result.Error(it) }
                    ?: Result.UnknownError(response.code())
            }
        } catch (e: IOException) {
            // Only I/O failures are mapped; any other exception reaches the caller.
            Result.NoConnection
        }
    }
}

/** The "detail" or "error" text of an error answer of the cloud API, if it has one. */
internal fun messageOf(body: String?): String? = try {
    // A null body goes through the same parse; the JSONException it causes also ends as null.
    val json = JSONObject(body ?: "")
    when {
        // detail wins when both keys exist: {"detail":"x","error":"y"} gives "x".
        json.has("detail") -> json.getString("detail")
        json.has("error") -> json.getString("error")
        else -> null
    }
} catch (e: JSONException) {
    null
}
