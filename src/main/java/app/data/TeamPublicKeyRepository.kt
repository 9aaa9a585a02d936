/*
 * Uploads a public key through the authenticated REST client and maps the server's answer to a
 * sealed result. storePublicKey sends the request on the network dispatcher and returns Success
 * for any successful status. For other statuses it hands the response to toStoreResult, which maps
 * 401, 403 and 400 to their own results; for 400 it also parses the JSON error body and keeps the
 * first message for each field. Transport IOExceptions become NetworkError, while JSON and other
 * failures become UnknownError, and cancellation is rethrown. storePublicKeyBlocking wraps the
 * same flow for callers that cannot suspend.
 */
package app.data

import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.StorePublicKeyRequestBody
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import java.io.IOException

class TeamPublicKeyRepository(
    private val restApiClientFactory: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher
) {

    sealed class StorePublicKeyResult {
        object Success : StorePublicKeyResult()
        /**
         * Each field holds the first server message for public_key, team or device, and stays null
         * when that key is absent or its array is empty.
         */
        data class BadRequestError(val publicKey: String? = null, val team: String? = null, val device: String? = null) : StorePublicKeyResult()
        object Unauthorized : StorePublicKeyResult()
        object Forbidden : StorePublicKeyResult()
        object NetworkError : StorePublicKeyResult()
        object UnknownError : StorePublicKeyResult()
    }

    /**
     * Reading and parsing the error body can throw, and storePublicKey catches both exception
     * types: IOException becomes NetworkError and JSONException becomes UnknownError.
     */
    @Throws(IOException::class, JSONException::class)
    private fun toStoreResult(response: Response<*>): StorePublicKeyResult {
        return when (response.code()) {
            401 -> {
                return StorePublicKeyResult.Unauthorized
            }
            403 -> {
                return StorePublicKeyResult.Forbidden
            }
            // Take the first error message reported for each field, if any.
            400 -> {
                // A null error body becomes an empty string, and JSONObject then throws a
                // JSONException, so the overall result is UnknownError rather than
                // BadRequestError.
                val errorTemplate = response.errorBody()?.string() ?: ""
                val json = JSONObject(errorTemplate)

                // For example, the body {"team":["Not a member."]} yields team "Not a member."
                // with publicKey and device null. If a key holds a non-array value, getJSONArray
                // throws a JSONException, which leads to UnknownError.
                val publicKeyErrorArr = if (json.has("public_key")) json.getJSONArray("public_key") else null
                val publicKey = publicKeyErrorArr?.takeIf { it.length() > 0 }?.getString(0)

                val teamErrorArr = if (json.has("team")) json.getJSONArray("team") else null
                val team = teamErrorArr?.takeIf { it.length() > 0 }?.getString(0)

                val deviceErrorArr = if (json.has("device")) json.getJSONArray("device") else null
                val device = deviceErrorArr?.takeIf { it.length() > 0 }?.getString(0)

                return StorePublicKeyResult.BadRequestError(publicKey, team, device)
            }
            else -> {
                // Every other unsuccessful code, for example 500, ends here, so server errors are
                // never reported as NetworkError.
                return StorePublicKeyResult.UnknownError
            }
        }
    }

    suspend fun storePublicKey(publicKey: String): StorePublicKeyResult {
        val sri: SyncRestInterface? = restApiClientFactory.authRestInterfaceWithoutNulls()
        return try {
            // When no authenticated client is available, the result is UnknownError and no request
            // is made.
            if (sri == null) return StorePublicKeyResult.UnknownError

            val body = StorePublicKeyRequestBody(publicKey)
            val response = withContext(networkDispatcher) { sri.storePublicKey(body) }

            when (response.isSuccessful) {
                true -> StorePublicKeyResult.Success
                false -> toStoreResult(response)
            }

        } catch (e: JSONException) {
            StorePublicKeyResult.UnknownError
        } catch (e: IOException) {
            // This also catches an IOException thrown while toStoreResult reads the error body,
            // not only transport failures.
            StorePublicKeyResult.NetworkError
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            StorePublicKeyResult.UnknownError
        }
    }

    /**
     * runBlocking holds the calling thread until the request and the mapping finish, while the
     * request itself still switches to the network dispatcher.
     */
    fun storePublicKeyBlocking(publicKey: String): StorePublicKeyResult {
        return runBlocking {
            storePublicKey(publicKey)
        }
    }

    companion object
}
