/*
 * Asks the cloud API for the account's SRP salt and maps each outcome to one SrpSaltResult case.
 * The request runs on the given network dispatcher; the decoding and error parsing run on the
 * caller's context.
 */
package app.repo

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.SyncRestProvider
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** SRP salt requests on the cloud API. */
class SrpSaltApiRepository(
    private val restProvider: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher,
    private val gson: Gson,
) {

    sealed class SrpSaltResult {
        /** The salt of the account's verifier and the identifier it is made with. */
        class SrpSaltSuccess(val salt: ByteArray, val serverValue: String) : SrpSaltResult()
        data class SrpSaltDetailedError(val message: String) : SrpSaltResult()
        data class SrpSaltException(val exception: Exception) : SrpSaltResult()
        object SrpSaltNetworkError : SrpSaltResult()
        object SrpSaltUnexpectedError : SrpSaltResult()
    }

    suspend fun fetchSrpSalt(): SrpSaltResult {
        // Without a REST interface built from stored credentials no request is made and the result
        // is SrpSaltUnexpectedError.
        val api = restProvider.authRestInterfaceFromStorage() ?: return SrpSaltResult.SrpSaltUnexpectedError
        return try {
            val response = withContext(networkDispatcher) { api.requestSrpSalt() }
            val body = response.body()
            // Success needs a 2xx response with a body holding both "salt" and "identifier"; any
            // other response falls through to the error branch.
            if (response.isSuccessful && body != null && body.has("salt") && body.has("identifier")) {
                // Invalid Base64 in the salt throws IllegalArgumentException, which the last catch
                // turns into SrpSaltException.
                SrpSaltResult.SrpSaltSuccess(Base64.decode(body.get("salt").asString, Base64.DEFAULT), body.get("identifier").asString)
            } else {
                val error = response.errorBody()?.string().orEmpty()
                SrpSaltResult.SrpSaltDetailedError(
                    runCatching { gson.fromJson(error, JsonObject::class.java).get("error").asString }.getOrDefault(error)
                )
            }
        } catch (e: IOException) {
            SrpSaltResult.SrpSaltNetworkError
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation reaches the caller instead of being reported as
            // an exception result.
            throw e
        } catch (e: Exception) {
            SrpSaltResult.SrpSaltException(e)
        }
    }
}
