// Stand-in for the app's gRPC sign-in client (SRP login against the account service). No gRPC
// account service is rebuilt: every login is answered with a request to retry, which sends the
// interactor down the legacy REST login that the local cloud API stand-in serves.
package app.auth.models

class LoginDataSource {

    private var callback: SignInCallback? = null

    interface SignInCallback {
        fun onSrpChallengeReceived(publicData: String, salt: String, identifier: String)
        fun onLoginSuccess(
            serverProof: String,
            encryptedApiKey: String,
            salt: String,
            hmacSalt: String,
            sessionSalt: String,
            bulkAccount: BulkAccount
        )
        fun onCancelled()
        fun onAuthError(message: String)
        fun onRetryLogin()
        fun onWarning(message: String)
        fun onException(e: Exception)
        fun onFailure()
        fun onNoConnection()
        fun onAuthyError(details: String)
        fun onNullResult()
        fun onInfo(message: String)
        fun onNetworkError(message: String)
        fun onServerError(message: String)
        fun onTerminalError(message: String)
        fun onLoginMessage(message: String)
        fun onErrorCode(code: String, message: String)
        fun onStatusMessage(message: String)
        fun onProtocolError(message: String)
        fun onAuthFailed()
        fun onFatalError(message: String)
        fun onUnknownError()
    }

    fun connect(host: String, callback: SignInCallback) {
        this.callback = callback
    }

    @Suppress("UNUSED_PARAMETER")
    fun login(
        username: String,
        otpToken: String,
        firebaseToken: String,
        ssoDomainToken: String,
        deviceName: String?,
        deviceSubName: String?,
        deviceToken: String?,
        osVersion: String?,
        appVersion: String?,
        pushToken: String?
    ) {
        callback?.onRetryLogin()
    }

    @Suppress("UNUSED_PARAMETER")
    fun sendClientProof(publicValue: String, clientProof: String) {
        callback?.onRetryLogin()
    }

    fun cancel() {
        callback = null
    }
}
