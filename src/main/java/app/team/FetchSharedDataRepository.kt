/*
 * Two entry points call the same endpoint and differ only in how they sort the answer.
 * fetchSharedData returns Result and fetch returns Response. Both parse the body into
 * BulkModelFullData with the app's Gson, and both take error text from messageOf.
 */
package app.team

import com.google.gson.JsonParseException
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Fetches the records shared with the team (groups, hosts and what they link to) from the cloud
 * API, still encrypted with the team's key.
 */
class FetchSharedDataRepository {

    /** Outcome as the team deactivation reads it. */
    sealed class Result {
        data class Success(val data: BulkModelFullData) : Result()
        data class Error(val message: String) : Result()
        data class UnknownError(val code: Int) : Result()
        object NoConnection : Result()
        object LocalError : Result()
        object Unexpected : Result()
    }

    /** Outcome as the trial-extension screen reads it. */
    sealed class Response {
        data class Success(val data: BulkModelFullData) : Response()
        data class InProgress(val code: Int) : Response()
        object Loading : Response()
        object RetryRequired : Response()
        object AccessDenied : Response()
        data class Error(val message: String) : Response()
    }

    suspend fun fetchSharedData(): Result {
        val appServices = AppServices.instance
        // Missing credentials mean LocalError here but AccessDenied in fetch.
        val api = appServices.apiKeyHolder.syncRestInterface() ?: return Result.LocalError
        return try {
            val response = withContext(appServices.fixedPoolExecutor) { api.fetchTeamSharedData() }
            val body = response.body()
            when {
                response.isSuccessful && body != null ->
                    Result.Success(appServices.gson.fromJson(body, BulkModelFullData::class.java))
                response.isSuccessful -> Result.Unexpected
                else -> messageOf(response.errorBody()?.string())
                    ?.let { Result.Error(it) }
                    ?: Result.UnknownError(response.code())
            }
        } catch (e: IOException) {
            Result.NoConnection
        } catch (e: JsonParseException) {
            Result.Unexpected
        }
    }

    /** 202: the server is still gathering the data; 401/403: no access; no answer: try again. */
    suspend fun fetch(): Response {
        val appServices = AppServices.instance
        val api = appServices.apiKeyHolder.syncRestInterface() ?: return Response.AccessDenied
        return try {
            val response = withContext(appServices.fixedPoolExecutor) { api.fetchTeamSharedData() }
            val body = response.body()
            when {
                // 202 is itself a 2xx, so it must be tested before the success branch; otherwise a
                // 202 with a body would be parsed as finished data.
                response.code() == 202 -> Response.InProgress(response.code())
                response.isSuccessful && body != null ->
                    Response.Success(appServices.gson.fromJson(body, BulkModelFullData::class.java))
                // 401 and 403 are checked before 5xx. A 404 falls through to Error with the
                // server's message, or else the HTTP reason phrase. A 200 without a body also ends
                // as Error with the reason phrase, because a successful response has no error
                // body.
                response.code() == 401 || response.code() == 403 -> Response.AccessDenied
                // Any 5xx, such as 503, asks for a retry, as an IOException below does.
                response.code() >= 500 -> Response.RetryRequired
                else -> Response.Error(messageOf(response.errorBody()?.string()) ?: response.message())
            }
        } catch (e: IOException) {
            Response.RetryRequired
        } catch (e: JsonParseException) {
            // A body Gson can't map becomes Error with the exception's message, or an empty
            // message if it has none.
            Response.Error(e.message.orEmpty())
        }
    }
}
