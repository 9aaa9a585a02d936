/*
 * Sends a password reset request for an email on the network dispatcher and reports the outcome as
 * a ResetResult. Any 2xx counts as success. Otherwise, the error body's "error" field becomes the
 * Failed message.
 */
package featureflags

import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.ResetPasswordRequest
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException

/** The account calls made before signing in: asking for the password reset instructions. */
class GoogleAuthClient(
    private val apiKeyHolder: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher,
) {

    sealed class ResetResult {
        object Success : ResetResult()
        data class Failed(val message: String) : ResetResult()
        data class NetworkError(val e: Exception) : ResetResult()
        data class Error(val e: Exception) : ResetResult()
    }

    suspend fun resetPassword(email: String): ResetResult = try {
        val response = withContext(networkDispatcher) {
            RetrofitHelper.getAuthSyncRestInterface().resetPassword(ResetPasswordRequest(email))
        }
        if (response.isSuccessful) {
            ResetResult.Success
        } else {
            val body = response.errorBody()?.string().orEmpty()
            // A blank body gives Failed(""), and optString also gives "" when the JSON lacks
            // "error". A body that isn't JSON throws JSONException, which becomes Error.
            ResetResult.Failed(if (body.isBlank()) "" else JSONObject(body).optString("error"))
        }
    } catch (e: IOException) {
        ResetResult.NetworkError(e)
    } catch (e: org.json.JSONException) {
        ResetResult.Error(e)
    }
}
