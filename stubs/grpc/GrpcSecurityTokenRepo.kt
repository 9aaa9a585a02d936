// Stand-in for the app's gRPC security-token client (an SRP exchange with the account service that
// ends in a security token), which is not rebuilt: the service is never reachable, so each request
// ends with onUnavailable once connect() is called. Security tokens come from the cloud API
// (featureflags.SecurityTokenApiRepository) instead.
package grpc

class GrpcSecurityTokenRepo {

    interface SecurityTokenCallback {
        fun onAuthFailed()
        fun onCancelled()
        fun onSuccess(serverProof: String, token: String)
        fun onChallengeReceived(publicData: String, salt: String, identifier: String)
        fun onAuthError(message: String)
        fun onException(e: Exception)
        fun onProtocolError(message: String)
        fun onErrorCode(code: String, message: String)
        fun onServerError(message: String)
        fun onConnectionLost()
        fun onTransportError(message: String)
        fun onNoConnection()
        fun onTimeout()
        fun onDisconnected(message: String)
        fun onTwoFactorRequired(message: String)
        fun onUnavailable()
    }

    private var callback: SecurityTokenCallback? = null

    fun requestSrpChallenge(host: String, apiToken: String, callback: SecurityTokenCallback) {
        this.callback = callback
    }

    fun connect() {
        callback?.onUnavailable()
    }

    fun sendClientProof(clientPublic: String, clientProof: String) = Unit

    fun cancelRequest() {
        callback = null
    }
}
