/*
 * Asks the sync REST API for a checkout page URL and turns every outcome into one
 * CheckoutPageResult. requestCheckoutPageUrl runs the call on the fixed pool dispatcher and
 * returns Success only when the response is successful and has a body. Otherwise mapErrorResponse
 * picks a result from the status code, reading the error body through parseError or parseDetail.
 * Thrown exceptions become UnknownFailure, NetworkFailure or Error.
 */
package app.team

import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.synchronization.api.models.teams.CheckoutPageGenerationResponse
import java.io.IOException
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import kotlinx.coroutines.TimeoutCancellationException

class CheckoutPageRepository {

    companion object {}

    sealed class CheckoutPageResult {
        data class Success(val url: String) : CheckoutPageResult()
        data class Failed(val message: String) : CheckoutPageResult()
        data class ActiveSubscriptionError(val message: String) : CheckoutPageResult()
        object NoSession : CheckoutPageResult()
        object NetworkFailure : CheckoutPageResult()
        object UnknownFailure : CheckoutPageResult()
        data class Error(private val exception: Exception) : CheckoutPageResult()
    }

    private fun parseError(body: ResponseBody?): String? {
        return try {
            // string() reads the whole body. A null body turns into an empty string, which
            // JSONObject rejects with JSONException, so the result is null.
            val json = JSONObject(body?.string() ?: "")
            if (json.has("error")) json.getString("error") else null
        } catch (e: JSONException) {
            null
        }
    }

    private fun parseDetail(body: ResponseBody?): String? {
        return try {
            val json = JSONObject(body?.string() ?: "")
            if (json.has("detail")) json.getString("detail") else null
        } catch (e: JSONException) {
            null
        }
    }

    // 400 carries an "error" field, 401 and 403 carry a "detail" field
    private fun mapErrorResponse(response: Response<CheckoutPageGenerationResponse>): CheckoutPageResult {
        return when (response.code()) {
            // For example, a 400 with {"error":"x"} gives ActiveSubscriptionError("x"), while a
            // 400 with no readable "error" field falls back to NoSession.
            400 -> parseError(response.errorBody())
                ?.let { CheckoutPageResult.ActiveSubscriptionError(it) }
                ?: CheckoutPageResult.NoSession
            401, 403 -> parseDetail(response.errorBody())
                ?.let { CheckoutPageResult.Failed(it) }
                ?: CheckoutPageResult.NoSession
            else -> CheckoutPageResult.NoSession
        }
    }

    suspend fun requestCheckoutPageUrl(): CheckoutPageResult {
        val appServices = AppServices.instance
        // A null interface returns NoSession before any request is made.
        val sri = appServices.apiKeyHolder.syncRestInterface() ?: return CheckoutPageResult.NoSession

        return try {
            val response = withContext(appServices.fixedPoolExecutor) {
                sri.requestCheckoutPageURL()
            }
            val body = response.body()
            if (response.isSuccessful && body != null) {
                CheckoutPageResult.Success(body.url)
            } else {
                mapErrorResponse(response)
            }
        } catch (e: TimeoutCancellationException) {
            CheckoutPageResult.UnknownFailure
        } catch (e: IOException) {
            CheckoutPageResult.NetworkFailure
        } catch (e: Exception) {
            CheckoutPageResult.Error(e)
        }
    }
}
