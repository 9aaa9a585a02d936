// Stand-in for the enterprise single sign-on lookup (email domain -> identity provider's sign-in
// page). No identity provider is rebuilt: every domain is answered as having no single sign-on.
package featureflags

import com.google.gson.Gson
import com.server.auditor.ssh.client.app.SyncRestProvider
import kotlinx.coroutines.CoroutineDispatcher

class ApiClient(
    private val apiKeyHolder: SyncRestProvider,
    private val networkDispatcher: CoroutineDispatcher,
    private val gson: Gson,
) {

    sealed class SsoUrlResult {
        data class Success(val url: String) : SsoUrlResult()
        data class Failed(val message: String) : SsoUrlResult()
        data class InvalidEmail(val message: String) : SsoUrlResult()
        data class Throttled(val seconds: Int) : SsoUrlResult()
        data class NetworkError(val e: Exception) : SsoUrlResult()
        object UnexpectedError : SsoUrlResult()
    }

    suspend fun requestSsoUrl(email: String): SsoUrlResult =
        if (email.substringAfter('@', "").isEmpty()) {
            SsoUrlResult.InvalidEmail("Enter a valid email.")
        } else {
            SsoUrlResult.Failed("Single sign-on is not set up for this email domain.")
        }
}
