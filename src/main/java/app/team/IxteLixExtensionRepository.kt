/*
 * Makes one authenticated call, whose target is the injectable request lambda; it defaults to
 * requestTrialExtension. The API key comes from AppStorage, and the call runs on Dispatchers.IO.
 * The answer is sorted into ExtensionResult by status code and by whether valid_until is present.
 * errorOf reads the text of a 400 answer.
 */
package app.team

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface
import retrofit2.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

/** Asks the server to extend the team trial (or, given that request, the Pro trial) once. */
class IxteLixExtensionRepository(
    private val request: suspend SyncRestInterface.() -> Response<JsonObject> = { requestTrialExtension() }
) {

    sealed class ExtensionResult {
        data class Granted(val name: String, val days: Int) : ExtensionResult()
        data class Warning(val message: String) : ExtensionResult()
        data class NetworkFailure(val exception: IOException) : ExtensionResult()
        object Success : ExtensionResult()
        object NoInternet : ExtensionResult()
        object Dismissed : ExtensionResult()
        object Failure : ExtensionResult()
    }

    suspend fun requestIxteLixExtension(): ExtensionResult {
        // Without an API key nothing is sent, and the result is Dismissed, the same as a 401 or
        // 403.
        val apiKey = AppStorage.getInstance().apiKey ?: return ExtensionResult.Dismissed
        return try {
            val response = withContext(Dispatchers.IO) {
                // The lambda is an extension on SyncRestInterface, so it runs on the interface
                // built for this key.
                RetrofitHelper.getAuthSyncRestInterface(apiKey).request()
            }
            val body = response.body()
            when {
                // Granted holds the valid_until string as name and days as its count. A 2xx
                // without valid_until, or with no body, is plain Success.
                response.isSuccessful && body != null && body.has("valid_until") ->
                    ExtensionResult.Granted(body.get("valid_until").asString, body.get("days").asInt)
                response.isSuccessful -> ExtensionResult.Success
                // A body that is not a JSON object, or has no error key, gives an empty warning;
                // {"detail":"x"} gives "".
                response.code() == 400 -> ExtensionResult.Warning(errorOf(response.errorBody()?.string()))
                response.code() == 401 || response.code() == 403 -> ExtensionResult.Dismissed
                else -> ExtensionResult.Failure
            }
        } catch (e: IOException) {
            ExtensionResult.NetworkFailure(e)
        }
    }

    // Any RuntimeException from parsing becomes the empty string. That includes Gson's
    // JsonSyntaxException and the IllegalStateException that asJsonObject throws on a non-object.
    private fun errorOf(body: String?): String = try {
        val json: JsonObject = JsonParser.parseString(body.orEmpty()).asJsonObject
        if (json.has("error")) json.get("error").asString else ""
    } catch (e: RuntimeException) {
        ""
    }
}
