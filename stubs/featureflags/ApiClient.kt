// Stand-in for the enterprise single sign-on lookup (email domain -> identity provider's sign-in
// page). No identity provider is rebuilt: the setting sso.domain (a system property) names the one
// e-mail domain that has single sign-on, whose sign-in page is the cloud API stand-in's plain
// identity-provider page (api/v1/sso/idp/); every other domain is answered as having none.
package featureflags

import com.google.gson.Gson
import com.server.auditor.ssh.client.app.SyncRestProvider
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.CoroutineDispatcher
import java.net.URLEncoder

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

    suspend fun requestSsoUrl(email: String): SsoUrlResult {
        val domain = email.substringAfter('@', "")
        return when {
            domain.isEmpty() -> SsoUrlResult.InvalidEmail("Enter a valid email.")
            domain.equals(System.getProperty(SSO_DOMAIN_PROPERTY), ignoreCase = true) -> SsoUrlResult.Success(
                System.getProperty(RetrofitHelper.BASE_URL_PROPERTY).orEmpty() + "api/v1/sso/idp/?email=" + URLEncoder.encode(email, "UTF-8")
            )
            else -> SsoUrlResult.Failed("Single sign-on is not set up for this email domain.")
        }
    }

    companion object {
        /** Setting: the e-mail domain whose accounts sign in through single sign-on. */
        const val SSO_DOMAIN_PROPERTY = "sso.domain"
    }
}
