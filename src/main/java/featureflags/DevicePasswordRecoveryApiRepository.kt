/*
 * Sends a password recovery request and maps the HTTP answer into a DevicePasswordRecoveryResult.
 * Gson reads a 2xx body into RecoveredApiKey; throttling, bad requests and server errors become
 * their own cases; network failures and other exceptions are caught. Bad requests go through
 * badRequest, which checks the error body's keys to tell a code problem from a password problem.
 */
package featureflags

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData
import com.server.auditor.ssh.client.synchronization.api.models.password.DevicePasswordRecoveryRequest
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Sends a password recovery (the new password with the key set and records made again under the
 * new salts); the server answers the account's new API key with its records.
 */
class DevicePasswordRecoveryApiRepository(
    private val restProvider: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher,
    private val gson: Gson,
) {

    /** The API key a recovery answers, with the account's records as the server now holds them. */
    class RecoveredApiKey(login: String?, key: String?, salt: String?, hmacSalt: String?) : ApiKey(login, key, salt, hmacSalt) {
        /**
         * Gson fills this from the "terminal_objects" key of the answer. It stays null when the
         * key is absent.
         */
        @SerializedName("terminal_objects")
        val terminalObjects: BulkModelFullData? = null
    }

    sealed class DevicePasswordRecoveryResult {
        data class DevicePasswordRecoverySuccess(val apiKey: RecoveredApiKey) : DevicePasswordRecoveryResult()
        data class DevicePasswordDetailedError(val message: String) : DevicePasswordRecoveryResult()
        data class DevicePasswordInvalidError(val message: String) : DevicePasswordRecoveryResult()
        data class DevicePasswordThrottled(val seconds: Int) : DevicePasswordRecoveryResult()
        object DevicePasswordCodeInvalid : DevicePasswordRecoveryResult()
        object DevicePasswordCodeExpired : DevicePasswordRecoveryResult()
        object DevicePasswordServerError : DevicePasswordRecoveryResult()
        object DevicePasswordNetworkError : DevicePasswordRecoveryResult()
        object DevicePasswordUnexpectedError : DevicePasswordRecoveryResult()
    }

    suspend fun recoverDevicePassword(request: DevicePasswordRecoveryRequest): DevicePasswordRecoveryResult {
        val api = restProvider.authRestInterfaceFromStorage()
            ?: return DevicePasswordRecoveryResult.DevicePasswordUnexpectedError
        return try {
            val response = withContext(networkDispatcher) { api.recoverDevicePassword(request) }
            val body = response.body()
            when {
                response.isSuccessful && body != null ->
                    DevicePasswordRecoveryResult.DevicePasswordRecoverySuccess(gson.fromJson(body, RecoveredApiKey::class.java))
                response.code() == 429 ->
                    DevicePasswordRecoveryResult.DevicePasswordThrottled(response.headers()["Retry-After"]?.toIntOrNull() ?: 0)
                response.code() == 400 -> badRequest(response.errorBody()?.string().orEmpty())
                response.code() >= 500 -> DevicePasswordRecoveryResult.DevicePasswordServerError
                else -> DevicePasswordRecoveryResult.DevicePasswordUnexpectedError
            }
        } catch (e: IOException) {
            DevicePasswordRecoveryResult.DevicePasswordNetworkError
        } catch (e: CancellationException) {
            // Rethrown ahead of the catch-all, so cancellation reaches the coroutine instead of
            // turning into an unexpected error.
            throw e
        } catch (e: Exception) {
            DevicePasswordRecoveryResult.DevicePasswordUnexpectedError
        }
    }

    /** A refused code is told apart from a refused password ("password") and any other error ("error"). */
    private fun badRequest(body: String): DevicePasswordRecoveryResult {
        val error = runCatching { gson.fromJson(body, JsonObject::class.java) }.getOrNull()
            ?: return DevicePasswordRecoveryResult.DevicePasswordDetailedError(body)
        return when {
            // Any "code" value other than "expired" counts as an invalid code.
            error.has("code") -> when (error.get("code").asString) {
                "expired" -> DevicePasswordRecoveryResult.DevicePasswordCodeExpired
                else -> DevicePasswordRecoveryResult.DevicePasswordCodeInvalid
            }
            error.has("password") -> DevicePasswordRecoveryResult.DevicePasswordInvalidError(
                error.get("password").let { p ->
                    when {
                        // Password errors may come as a list, whose entries are joined with
                        // spaces. For example, ["too short","too common"] gives "too short too
                        // common".
                        p.isJsonArray -> p.asJsonArray.joinToString(" ") { if (it.isJsonPrimitive) it.asString else it.toString() }
                        p.isJsonPrimitive -> p.asString
                        else -> p.toString()
                    }
                }
            )
            else -> DevicePasswordRecoveryResult.DevicePasswordDetailedError(error.get("error")?.asString ?: body)
        }
    }
}
