/*
 * Sends the enable and disable requests through one request helper. The helper fetches the stored
 * authenticated API, runs the call on the network dispatcher and maps the HTTP status or thrown
 * error to a Result. Failure messages come from the server's JSON error body through the message
 * extension, which falls back to the HTTP status message.
 */
package twofactorauth

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.TwoFactorAuthRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Turns the account's two-factor authentication on (with a code from the authenticator app for
 * the secret handed out before) and off (with a current code).
 */
class ApiClient(
    private val apiKeyHolder: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher,
) {

    sealed class Result {
        object Success : Result()
        object NetworkError : Result()
        data class ServerError(val message: String) : Result()
        data class Rejected(val message: String) : Result()
        data class Unknown(val message: String) : Result()
        data class CodeError(val code: Int) : Result()
        object TokenExpired : Result()
        object Cancelled : Result()
        object Timeout : Result()
    }

    /**
     * A null otp is sent as an empty string, and the token is passed as given.
     */
    suspend fun enableTwoFactorAuth(otp: String?, token: String?): Result =
        request { it.enableTwoFactorAuth(TwoFactorAuthRequest(otp.orEmpty(), token)) }

    suspend fun disableTwoFactorAuth(otp: String?, token: String?): Result =
        request { it.disableTwoFactorAuth(TwoFactorAuthRequest(otp.orEmpty(), token)) }

    private suspend fun request(
        call: suspend (com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface) -> Response<ResponseBody>
    ): Result {
        // With no stored API no request is sent, and the result is the same as for an expired
        // session.
        val api = apiKeyHolder.authRestInterfaceFromStorage() ?: return Result.TokenExpired
        return try {
            val response = withContext(networkDispatcher) { call(api) }
            when {
                response.isSuccessful -> Result.Success
                // For example, a 400 with {"detail":"Invalid code"} gives Rejected("Invalid
                // code").
                response.code() == 400 -> Result.Rejected(response.message(response.errorBody()))
                // Both 401 and 403 count as an expired session.
                response.code() == 401 || response.code() == 403 -> Result.TokenExpired
                // Too many requests keep only the status code, 429, with no body text.
                response.code() == 429 -> Result.CodeError(response.code())
                // Any status from 500 up counts as a server error.
                response.code() >= 500 -> Result.ServerError(response.message(response.errorBody()))
                else -> Result.Unknown(response.message(response.errorBody()))
            }
        } catch (e: CancellationException) {
            Result.Cancelled
        } catch (e: SocketTimeoutException) {
            Result.Timeout
        } catch (e: IOException) {
            Result.NetworkError
        }
    }

    private fun Response<*>.message(body: ResponseBody?): String = try {
        // Reading the body consumes it, and each status branch calls this at most once.
        val json: JsonObject = JsonParser.parseString(body?.string().orEmpty()).asJsonObject
        when {
            json.has("error") -> json.get("error").asString
            // "error" wins over "detail". A body with neither, or one that is not a JSON object,
            // falls back to the HTTP status message.
            json.has("detail") -> json.get("detail").asString
            else -> message()
        }
    } catch (e: RuntimeException) {
        message()
    }
}
