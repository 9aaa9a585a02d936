/*
 * Asks the repository for an extension and forwards the result to one callback method. Granted is
 * the only result that carries a name and a day count, and Warning carries a message. The other
 * kinds map to callbacks that take no arguments.
 */
package ixtelix

import app.team.IxteLixExtensionRepository

class RequestIxteLixExtensionInteractor(private val requestIxteLixExtensionRepository: IxteLixExtensionRepository, private val callback: RequestIxteLixExtensionCallback) {

    private fun handleState(state: IxteLixExtensionRepository.ExtensionResult) {
        when (state) {
            is IxteLixExtensionRepository.ExtensionResult.Granted -> {
                callback.onExtensionGranted(state.name, state.days)
            }
            is IxteLixExtensionRepository.ExtensionResult.Warning -> {
                callback.onWarning(state.message)
            }
            is IxteLixExtensionRepository.ExtensionResult.NetworkFailure -> {
                // NetworkFailure and NoInternet both end in onNoInternet, so the listener sees the
                // two kinds as one.
                callback.onNoInternet()
            }
            // Success passes no data, unlike Granted, which reports its name and days through
            // onExtensionGranted.
            IxteLixExtensionRepository.ExtensionResult.Success -> {
                callback.onSuccess()
            }
            IxteLixExtensionRepository.ExtensionResult.NoInternet -> {
                callback.onNoInternet()
            }
            IxteLixExtensionRepository.ExtensionResult.Dismissed -> {
                callback.onDismiss()
            }
            IxteLixExtensionRepository.ExtensionResult.Failure -> {
                callback.onFailure()
            }
        }
    }

    suspend fun requestIxteLixExtension() {
        val state = requestIxteLixExtensionRepository.requestIxteLixExtension()
        handleState(state)
    }

    interface RequestIxteLixExtensionCallback {
        fun onDismiss()
        fun onFailure()
        fun onSuccess()
        fun onExtensionGranted(name: String, days: Int)
        fun onWarning(message: String)
        fun onNoInternet()
    }

}
