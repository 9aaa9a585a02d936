/*
 * Requests the quick-import promo email and maps the outcome to a sealed result.
 * sendQuickImportPromoEmail gets a client from the key holder in AppServices and runs the call
 * through the fixed pool executor. A successful response gives Success. Any other response goes to
 * mapResponse, which sorts it by status code: for 400 it reads a JSON "error" field, for 401 a
 * JSON "detail" field, and for 429 the Retry-After header. A timeout, an I/O failure and other
 * exceptions each map to their own result.
 */
package app.data

import com.server.auditor.ssh.client.app.AppServices
import java.io.IOException
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import kotlinx.coroutines.TimeoutCancellationException

class SendQuickImportPromoEmailRepository {
    sealed class SendQuickImportPromoEmailResult {
        object Success: SendQuickImportPromoEmailResult()
        object NetworkError: SendQuickImportPromoEmailResult()
        object IoError: SendQuickImportPromoEmailResult()
        object Unspecified: SendQuickImportPromoEmailResult()
        data class Failed(val message: String): SendQuickImportPromoEmailResult()
        data class ThrottlingError(val seconds: Int): SendQuickImportPromoEmailResult()
        data class Error(val exception: Exception): SendQuickImportPromoEmailResult()
    }

    /**
     * Returns null if the body is null, empty or not a JSON object, or if it lacks "detail". A
     * null body parses "", which throws JSONException and ends with null.
     */
    private fun parseDetail(body: ResponseBody?): String? {
        var result: String? = null

        try {
            val rootJson = JSONObject(body?.string() ?: "")
            if (rootJson.has("detail")) {
                result = rootJson.getString("detail")
            }
        } catch (_: JSONException) { }

        return result
    }

    /**
     * Follows parseDetail but reads the "error" key.
     */
    private fun parseError(body: ResponseBody?): String? {
        var result: String? = null

        try {
            val rootJson = JSONObject(body?.string() ?: "")
            if (rootJson.has("error")) {
                result = rootJson.getString("error")
            }
        } catch (_: JSONException) { }

        return result
    }

    /**
     * Called only for unsuccessful responses. If a 400 or 401 body has no usable message, the
     * result falls back to Unspecified.
     */
    private fun mapResponse(response: Response<Void>): SendQuickImportPromoEmailResult {
        val result = when(response.code()) {
            400 -> {
                parseError(response.errorBody())
                    ?.let { message -> SendQuickImportPromoEmailResult.Failed(message) }
                    ?: SendQuickImportPromoEmailResult.Unspecified
            }
            401 -> {
                parseDetail(response.errorBody())
                    ?.let { message -> SendQuickImportPromoEmailResult.Failed(message) }
                    ?: SendQuickImportPromoEmailResult.Unspecified
            }
            429 -> {
                // Example: "30" gives ThrottlingError(30). A non-numeric value gives
                // ThrottlingError(-1). A missing or empty header gives Unspecified.
                val retryAfterHeader = response.headers()["Retry-After"]
                if (retryAfterHeader.isNullOrEmpty()) {
                    SendQuickImportPromoEmailResult.Unspecified
                } else {
                    SendQuickImportPromoEmailResult.ThrottlingError(retryAfterHeader.toIntOrNull() ?: -1)
                }
            }
            else -> {
                SendQuickImportPromoEmailResult.Unspecified
            }
        }

        return result
    }

    suspend fun sendQuickImportPromoEmail(): SendQuickImportPromoEmailResult {
        var result: SendQuickImportPromoEmailResult

        val serviceClient = AppServices
            .instance
            .apiKeyHolder
            .authRestInterfaceWithKotlinSerializer()

        // Without a client the method returns Unspecified and makes no network call.
        if (serviceClient == null) {
            result = SendQuickImportPromoEmailResult.Unspecified
        } else {
            try {
                val response = withContext(AppServices.instance.fixedPoolExecutor) {
                    serviceClient.sendQuickImportPromoEmail()
                }

                result = if (response.isSuccessful) {
                    SendQuickImportPromoEmailResult.Success
                } else {
                    mapResponse(response)
                }
            } catch (e: TimeoutCancellationException) {
                result = SendQuickImportPromoEmailResult.NetworkError
            } catch (e: IOException) {
                result = SendQuickImportPromoEmailResult.IoError
            } catch (e: Exception) {
                // Any other exception is kept inside Error so the caller can inspect it.
                result = SendQuickImportPromoEmailResult.Error(e)
            }
        }

        return result
    }
}
