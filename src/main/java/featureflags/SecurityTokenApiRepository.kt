/*
 * Posts the password hash as a one-field JSON object on the network dispatcher and maps the answer
 * into a SecurityTokenResult. The token is read from the body's "security_token" field before the
 * status is checked, so a 2xx without it is reported as Failure. Network errors, cancellation and
 * other exceptions are each handled separately.
 */
package featureflags

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.SyncRestProvider
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Asks the cloud API for a security token: proof that the signed-in user knows the account's
 * password, which account changes such as the move to the new encryption send along.
 */
class SecurityTokenApiRepository(
    private val restProvider: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher,
    private val gson: Gson,
) {

    sealed class SecurityTokenResult {
        data class SecurityTokenSuccess(val token: String) : SecurityTokenResult()
        data class SecurityTokenThrottled(val seconds: Int) : SecurityTokenResult()
        data class SecurityTokenInvalidPassword(val message: String) : SecurityTokenResult()
        data class SecurityTokenInitError(val message: String) : SecurityTokenResult()
        data class SecurityTokenException(val exception: Exception) : SecurityTokenResult()
        object SecurityTokenServerError : SecurityTokenResult()
        object SecurityTokenUnknownError : SecurityTokenResult()
        object NetworkError : SecurityTokenResult()
        object Failure : SecurityTokenResult()
    }

    /** The password goes as the login sends it: the hex SHA-256 of the typed password. */
    suspend fun requestSecurityToken(passwordHash: String): SecurityTokenResult {
        val api = restProvider.authRestInterfaceFromStorage()
            ?: return SecurityTokenResult.SecurityTokenInitError("Cannot initialize request")
        return try {
            val response = withContext(networkDispatcher) {
                api.requestSecurityToken(JsonObject().apply { addProperty("password", passwordHash) })
            }
            val token = response.body()?.get("security_token")?.asString
            when {
                response.isSuccessful && token != null -> SecurityTokenResult.SecurityTokenSuccess(token)
                response.isSuccessful -> SecurityTokenResult.Failure
                response.code() == 429 ->
                    SecurityTokenResult.SecurityTokenThrottled(response.headers()["Retry-After"]?.toIntOrNull() ?: 0)
                response.code() == 400 -> {
                    val body = response.errorBody()?.string().orEmpty()
                    // The 400 message is the body's "error" string, or the raw body when it can't
                    // be read as JSON with that key.
                    val message = runCatching { gson.fromJson(body, JsonObject::class.java).get("error").asString }
                    SecurityTokenResult.SecurityTokenInvalidPassword(message.getOrDefault(body))
                }
                response.code() >= 500 -> SecurityTokenResult.SecurityTokenServerError
                else -> SecurityTokenResult.SecurityTokenUnknownError
            }
        } catch (e: IOException) {
            SecurityTokenResult.NetworkError
        } catch (e: CancellationException) {
            // Rethrown before the catch-all below, which would otherwise wrap cancellation in
            // SecurityTokenException.
            throw e
        } catch (e: Exception) {
            // Any other exception is returned wrapped instead of thrown, for example a
            // "security_token" field that isn't a string.
            SecurityTokenResult.SecurityTokenException(e)
        }
    }
}
