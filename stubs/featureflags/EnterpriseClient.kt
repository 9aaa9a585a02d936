// Stand-in for the exchange of an enterprise single sign-on token for the account's sign-in token:
// the one-time token of the identity-provider page (see ApiClient) goes to the cloud API stand-in,
// which answers the account's single sign-on token, or that the e-mail has no account.
package featureflags

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class EnterpriseClient(
    private val apiKeyHolder: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher,
    private val gson: Gson,
) {

    sealed class SsoTokenResult {
        data class Success(val token: String) : SsoTokenResult()
        data class Failed(val message: String) : SsoTokenResult()
        object NotExists : SsoTokenResult()
        object NotMigrated : SsoTokenResult()
        data class NetworkError(val e: Exception) : SsoTokenResult()
        object UnexpectedError : SsoTokenResult()
    }

    suspend fun requestSsoToken(oneToken: String): SsoTokenResult = withContext(networkDispatcher) {
        try {
            val response = RetrofitHelper.getAuthSyncRestInterface().ssoToken(JsonObject().apply { addProperty("one_token", oneToken) })
            val body = (if (response.isSuccessful) response.body() else response.errorBody())?.string().orEmpty()
            val reply = runCatching { JsonParser.parseString(body).asJsonObject }.getOrDefault(JsonObject())
            when {
                response.code() == 404 -> SsoTokenResult.NotExists
                !response.isSuccessful -> SsoTokenResult.Failed(reply.get("detail")?.asString ?: body)
                else -> reply.get("token")?.asString?.let { SsoTokenResult.Success(it) } ?: SsoTokenResult.UnexpectedError
            }
        } catch (e: java.io.IOException) {
            SsoTokenResult.NetworkError(e)
        }
    }
}
