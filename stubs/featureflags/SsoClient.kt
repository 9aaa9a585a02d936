// Stand-in for the exchange of a Google / Apple (Firebase) sign-in token for the account's sign-in
// step: the token of the stand-in sign-in services (inappmessage.AuthCallbacks) goes to the cloud API
// stand-in, which tells from its e-mail whether the account is to be signed in or signed up.
package featureflags

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class SsoClient(
    private val apiKeyHolder: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher,
    private val gson: Gson,
) {

    sealed class DetectResult {
        data class SignIn(val firebaseToken: String, val hasPasswordProvider: Boolean) : DetectResult()
        data class SignUp(val firebaseToken: String, val email: String) : DetectResult()
        data class Failed(val message: String) : DetectResult()
        data class Throttled(val seconds: Int) : DetectResult()
        data class NetworkError(val e: Exception) : DetectResult()
    }

    suspend fun detectAction(token: String, email: String): DetectResult = withContext(networkDispatcher) {
        try {
            val response = RetrofitHelper.getAuthSyncRestInterface().ssoDetect(JsonObject().apply { addProperty("token", token) })
            val body = (if (response.isSuccessful) response.body() else response.errorBody())?.string().orEmpty()
            val reply = runCatching { JsonParser.parseString(body).asJsonObject }.getOrDefault(JsonObject())
            when {
                !response.isSuccessful -> DetectResult.Failed(reply.get("detail")?.asString ?: body)
                reply.get("action").asString == "sign_in" -> DetectResult.SignIn(token, reply.get("has_password").asBoolean)
                else -> DetectResult.SignUp(token, reply.get("email").asString)
            }
        } catch (e: java.io.IOException) {
            DetectResult.NetworkError(e)
        }
    }
}
