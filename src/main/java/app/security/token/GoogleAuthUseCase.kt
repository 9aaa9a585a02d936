/*
 * Requests a password reset for an email through the client and forwards the outcome to the
 * matching callback method, keeping no state between calls.
 */
package app.security.token

import featureflags.GoogleAuthClient

/** Asks the cloud for the password reset instructions and reports the outcome to the callback. */
class GoogleAuthUseCase(
    private val client: GoogleAuthClient,
    private val callback: Callback,
) {

    interface Callback {
        fun onResetPasswordSuccess()
        fun onResetPasswordFailed(error: String)
        fun onResetPasswordError(e: Exception)
        fun onResetPasswordNetworkError(e: Exception)
    }

    suspend fun resetPassword(email: String) {
        // Network failures and other exceptions are kept apart, each handed with its exception to
        // its own callback; a failure message passes on unchanged.
        when (val result = client.resetPassword(email)) {
            GoogleAuthClient.ResetResult.Success -> callback.onResetPasswordSuccess()
            is GoogleAuthClient.ResetResult.Failed -> callback.onResetPasswordFailed(result.message)
            is GoogleAuthClient.ResetResult.NetworkError -> callback.onResetPasswordNetworkError(result.e)
            is GoogleAuthClient.ResetResult.Error -> callback.onResetPasswordError(result.e)
        }
    }
}
