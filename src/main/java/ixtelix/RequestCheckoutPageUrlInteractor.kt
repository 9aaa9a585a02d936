/*
 * Requests a checkout page URL from the repository and maps the returned result to one callback
 * method. Success hands over the URL, and NetworkFailure becomes onNoInternet. Failed and
 * ActiveSubscriptionError both carry a message, but they are routed to different methods: onError
 * for Failed and onWarning for ActiveSubscriptionError.
 */
package ixtelix

import app.team.CheckoutPageRepository

class RequestCheckoutPageUrlInteractor(
    private val requestCheckoutPageUrlRepository: CheckoutPageRepository,
    private val callback: RequestCheckoutPageUrlCallback
) {
    private fun handleState(state: CheckoutPageRepository.CheckoutPageResult) {
        when (state) {
            is CheckoutPageRepository.CheckoutPageResult.Success -> {
                callback.onUrlReceived(state.url)
            }

            is CheckoutPageRepository.CheckoutPageResult.Failed -> {
                callback.onError(state.message)
            }

            is CheckoutPageRepository.CheckoutPageResult.Error -> {
                callback.onLoading()
            }

            is CheckoutPageRepository.CheckoutPageResult.ActiveSubscriptionError -> {
                callback.onWarning(state.message)
            }

            CheckoutPageRepository.CheckoutPageResult.NetworkFailure -> {
                callback.onNoInternet()
            }

            // Error and NoSession both report onLoading, and only UnknownFailure reports
            // onDismiss.
            CheckoutPageRepository.CheckoutPageResult.NoSession -> callback.onLoading()
            CheckoutPageRepository.CheckoutPageResult.UnknownFailure -> callback.onDismiss()
        }
    }

    /**
     * Suspends until the repository returns; handleState then runs in the same coroutine, so the
     * callback is invoked in the caller's context after resumption.
     */
    suspend fun requestCheckoutPageUrl() {
        val state = requestCheckoutPageUrlRepository.requestCheckoutPageUrl()
        handleState(state)
    }

    /**
     * Each method answers one or more result kinds in handleState; onLoading serves two of them,
     * so its call gives no hint of which one occurred.
     */
    interface RequestCheckoutPageUrlCallback {
        fun onError(message: String)
        fun onWarning(message: String)
        fun onUrlReceived(url: String)
        fun onNoInternet()
        fun onDismiss()
        fun onLoading()
    }
}
