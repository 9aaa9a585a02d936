/*
 * Requests fresh salts from the signed-in account's API and folds every outcome into one
 * CryptoRegenerateResult, so callers branch on the result type instead of catching exceptions. The
 * HTTP call runs on the injected network dispatcher, and the response is read back on the caller's
 * context.
 */
package featureflags

import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.SyncRestProvider
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Asks the cloud API for new salts, the first step of a password recovery on the new encryption. */
class CryptoRegenerateApiRepository(
    private val restProvider: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher,
) {

    sealed class CryptoRegenerateResult {
        data class CryptoRegenerateSuccess(val base64Salt: String, val base64HmacSalt: String) : CryptoRegenerateResult()
        data class CryptoRegenerateDetailedError(val message: String) : CryptoRegenerateResult()
        data class CryptoRegenerateServerError(val code: Int) : CryptoRegenerateResult()
        object CryptoRegenerateNetworkError : CryptoRegenerateResult()
        object CryptoRegenerateUnexpectedError : CryptoRegenerateResult()
    }

    suspend fun requestCryptoRegenerate(): CryptoRegenerateResult {
        // Without a stored auth interface, no request is sent and the result is the unexpected
        // error.
        val api = restProvider.authRestInterfaceFromStorage()
            ?: return CryptoRegenerateResult.CryptoRegenerateUnexpectedError
        return try {
            val response = withContext(networkDispatcher) { api.requestCryptoRegenerate() }
            val body = response.body()
            when {
                // Success needs both "salt" and "hmac_salt" in a 2xx body. A 2xx missing either
                // falls through to the unexpected error, because it is neither 400 nor 5xx.
                response.isSuccessful && body != null && body.has("salt") && body.has("hmac_salt") ->
                    CryptoRegenerateResult.CryptoRegenerateSuccess(body.get("salt").asString, body.get("hmac_salt").asString)
                response.code() == 400 -> {
                    val error = response.errorBody()?.string().orEmpty()
                    CryptoRegenerateResult.CryptoRegenerateDetailedError(
                        runCatching { com.google.gson.Gson().fromJson(error, JsonObject::class.java).get("error").asString }.getOrDefault(error)
                    )
                }
                response.code() >= 500 -> CryptoRegenerateResult.CryptoRegenerateServerError(response.code())
                else -> CryptoRegenerateResult.CryptoRegenerateUnexpectedError
            }
        } catch (e: IOException) {
            CryptoRegenerateResult.CryptoRegenerateNetworkError
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the catch-all, so a cancelled coroutine stays
            // cancelled instead of becoming an error result.
            throw e
        } catch (e: Exception) {
            CryptoRegenerateResult.CryptoRegenerateUnexpectedError
        }
    }
}
