/*
 * Calls the register-TOTP endpoint on the network dispatcher and folds every outcome into one
 * RegisterResult. This includes IO errors and cancellation, so callers never see those as
 * exceptions. errorOf pulls the server's "error" text out of a JSON error body for the failure
 * branches.
 */
package totp

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.app.SyncRestProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

/** Asks the server for a new two-factor secret (the first step of turning TOTP on). */
class TwoFactorByTOTPRegisterRepository(
    private val apiKeyHolder: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher,
) {

    sealed class RegisterResult {
        data class Success(val secret: String, val link: String, val code: String) : RegisterResult()
        data class Failed(val error: String) : RegisterResult()
        data class BadRequestError(val error: String) : RegisterResult()
        data class UnknownError(val error: String) : RegisterResult()
        object TotpRequired : RegisterResult()
        object Cancelled : RegisterResult()
    }

    suspend fun register2faByTOTP(): RegisterResult {
        // Without a stored authenticated API no request is sent, and the result is UnknownError
        // with an empty message.
        val api = apiKeyHolder.authRestInterfaceFromStorage() ?: return RegisterResult.UnknownError("")
        return try {
            val response = withContext(networkDispatcher) { api.registerTotp() }
            val body = response.body()
            // The error body is read once, before the branch, because it can be read only once; on
            // success it is null and errorOf gives "".
            val errorText = errorOf(response.errorBody()?.string())
            when {
                response.isSuccessful && body != null -> RegisterResult.Success(
                    body.get("secret").asString,
                    body.get("link").asString,
                    body.get("code").asString
                )
                response.code() == 400 -> RegisterResult.BadRequestError(errorText)
                // A 401 that carries no error text means TotpRequired; a 401 with text falls
                // through to UnknownError.
                response.code() == 401 && errorText.isEmpty() -> RegisterResult.TotpRequired
                else -> RegisterResult.UnknownError(errorText)
            }
        } catch (e: CancellationException) {
            // Cancellation is returned as a result instead of being rethrown, so callers must
            // handle Cancelled themselves.
            RegisterResult.Cancelled
        } catch (e: IOException) {
            // A null exception message becomes "".
            RegisterResult.Failed(e.message.orEmpty())
        }
    }

    private fun errorOf(body: String?): String = try {
        // Null, empty, non-JSON or non-object bodies make Gson throw and end as "". For example,
        // {"error":"bad code"} gives "bad code", while {"detail":"x"} gives "".
        val json: JsonObject = JsonParser.parseString(body.orEmpty()).asJsonObject
        if (json.has("error")) json.get("error").asString else ""
    } catch (e: RuntimeException) {
        ""
    }
}
