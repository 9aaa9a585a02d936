/*
 * Runs the two steps of enterprise single sign-on and forwards each outcome to the callback method
 * for that case. getSsoUrl asks the API client for the sign-in page of an email;
 * authenticateWithToken sends the token that page returned to the enterprise client. The two calls
 * share nothing and keep no state, so their order is set by the caller, and one callback receives
 * the results of both.
 */
package app.security.token

import featureflags.ApiClient
import featureflags.EnterpriseClient

/**
 * Enterprise single sign-on: finds the identity provider's page for an email, then turns the token
 * that page hands back into the account's single sign-on token. Outcomes go to the callback.
 */
class EnterpriseSsoUseCase(
    private val apiClient: ApiClient,
    private val enterpriseClient: EnterpriseClient,
    private val callback: Callback,
) {

    interface Callback {
        fun onSuccessDomainSsoAuthUrl(url: String)
        fun onFailedDomainSsoAuthUrl(error: String)
        fun onInvalidEmailDomainSsoAuthUrl(error: String)
        fun onThrottledErrorDomainSsoAuthUrl(seconds: Int)
        fun onNetworkExceptionDomainSsoAuthUrl()
        fun onUnexpectedErrorDomainSsoAuthUrl()
        fun onSuccessSsoDomainToken(token: String)
        fun onFailedSsoDomainToken(error: String)
        fun onSuccessSsoDomainTokenNotExists()
        fun onSuccessSsoDomainTokenNotMigrated()
        fun onNetworkExceptionSsoDomainToken()
        fun onUnexpectedErrorSsoDomainToken()
    }

    suspend fun getSsoUrl(email: String) {
        // Each URL result case maps to exactly one callback; messages and throttle seconds pass
        // through unchanged.
        when (val result = apiClient.requestSsoUrl(email)) {
            is ApiClient.SsoUrlResult.Success -> callback.onSuccessDomainSsoAuthUrl(result.url)
            is ApiClient.SsoUrlResult.Failed -> callback.onFailedDomainSsoAuthUrl(result.message)
            is ApiClient.SsoUrlResult.InvalidEmail -> callback.onInvalidEmailDomainSsoAuthUrl(result.message)
            is ApiClient.SsoUrlResult.Throttled -> callback.onThrottledErrorDomainSsoAuthUrl(result.seconds)
            is ApiClient.SsoUrlResult.NetworkError -> callback.onNetworkExceptionDomainSsoAuthUrl()
            ApiClient.SsoUrlResult.UnexpectedError -> callback.onUnexpectedErrorDomainSsoAuthUrl()
        }
    }

    suspend fun authenticateWithToken(oneToken: String) {
        // Each token result case maps to exactly one callback, with the returned token passed
        // through as is.
        when (val result = enterpriseClient.requestSsoToken(oneToken)) {
            is EnterpriseClient.SsoTokenResult.Success -> callback.onSuccessSsoDomainToken(result.token)
            is EnterpriseClient.SsoTokenResult.Failed -> callback.onFailedSsoDomainToken(result.message)
            // Both the NotExists and the NotMigrated outcomes are reported through callbacks named
            // as successes, so the screen decides how to go on from either.
            EnterpriseClient.SsoTokenResult.NotExists -> callback.onSuccessSsoDomainTokenNotExists()
            EnterpriseClient.SsoTokenResult.NotMigrated -> callback.onSuccessSsoDomainTokenNotMigrated()
            is EnterpriseClient.SsoTokenResult.NetworkError -> callback.onNetworkExceptionSsoDomainToken()
            EnterpriseClient.SsoTokenResult.UnexpectedError -> callback.onUnexpectedErrorSsoDomainToken()
        }
    }
}
