/*
 * Fetches a token from the authenticated sync REST interface and folds every outcome into one
 * RequestCentrifugeTokenResult, so callers branch on a sealed type instead of on HTTP codes or
 * exceptions. The request runs on the injected network dispatcher, and the result is mapped back
 * on the caller's context.
 */
package app.data

import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.CentrifugeToken
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException
import org.json.JSONException

class RequestCentrifugeTokenRepository(
    private val restApiClientFactory: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher
) {

    sealed class RequestCentrifugeTokenResult {
        data class Success(val centrifugeToken: CentrifugeToken) : RequestCentrifugeTokenResult()
        object NoConnectionError : RequestCentrifugeTokenResult()
        object ExceptionError : RequestCentrifugeTokenResult()
        object ForbiddenError : RequestCentrifugeTokenResult()
        object UnknownError : RequestCentrifugeTokenResult()
    }

    suspend fun requestCentrifugoToken(): RequestCentrifugeTokenResult {
        // Without an authenticated interface no request is sent and the result is UnknownError.
        val sri = restApiClientFactory.authRestInterfaceWithoutNulls() ?: return RequestCentrifugeTokenResult.UnknownError
        return try {
            val response = withContext(networkDispatcher) { sri.requestCentrifugoToken() }
            val token = response.body()
            // A 2xx reply with a null body is not a success: it falls to the code check below,
            // where 200 yields UnknownError.
            if (response.isSuccessful && token != null) {
                RequestCentrifugeTokenResult.Success(token)
            } else {
                when (response.code()) {
                    401 -> RequestCentrifugeTokenResult.ForbiddenError
                    403 -> RequestCentrifugeTokenResult.ForbiddenError
                    else -> RequestCentrifugeTokenResult.UnknownError
                }
            }
        } catch (e: JSONException) {
            RequestCentrifugeTokenResult.UnknownError
        } catch (e: IOException) {
            RequestCentrifugeTokenResult.ExceptionError
        } catch (e: CancellationException) {
            // Rethrown ahead of the generic Exception catch so coroutine cancellation still
            // propagates instead of becoming UnknownError.
            throw e
        } catch (e: Exception) {
            RequestCentrifugeTokenResult.UnknownError
        }
    }
}
