// Stand-in for the exchange of an enterprise single sign-on token for the account's sign-in token.
// No identity provider is rebuilt (see ApiClient): no token is known, so none is exchanged.
package featureflags

import com.google.gson.Gson
import com.server.auditor.ssh.client.app.SyncRestProvider
import kotlinx.coroutines.CoroutineDispatcher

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

    suspend fun requestSsoToken(oneToken: String): SsoTokenResult = SsoTokenResult.NotExists
}
