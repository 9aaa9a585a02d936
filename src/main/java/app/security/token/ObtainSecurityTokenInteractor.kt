package app.security.token

import android.util.Base64
import grpc.GrpcSecurityTokenRepo
import app.repo.SrpClient
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Interactor for obtaining a security token via SRP authentication.
 * Coordinates between the gRPC security token repository and the SRP session repository.
 */
class ObtainSecurityTokenInteractor(
    private val grpcSecurityTokenGrpcRepo: GrpcSecurityTokenRepo,
    private val srpSessionRepo: SrpClient
) {
    
    /**
     * Result of security token obtaining operation.
     */
    sealed class ObtainTokenResult {
        /**
         * Obtained security token successfully.
         * @param token Token string returned by the server.
         */
        data class Success(val token: String) : ObtainTokenResult()

        /**
         * Result reported by the two-factor callback.
         */
        object TwoFactorRequired : ObtainTokenResult()

        /**
         * The SRP session could not be set up from the identifier, password and salt.
         */
        object InvalidCredentials : ObtainTokenResult()

        /**
         * The server reported a failure with a message.
         * @param message Message sent by the server.
         */
        data class Failed(val message: String) : ObtainTokenResult()

        /**
         * Server proof mismatch (authentication failed).
         */
        object ServerProofMismatch : ObtainTokenResult()

        /**
         * The server public value was not accepted by the SRP session.
         */
        object ClientProofRejected : ObtainTokenResult()

        /**
         * Protocol-level error reported by the gRPC callback.
         */
        object ProtocolError : ObtainTokenResult()

        /**
         * The request was cancelled.
         */
        object Aborted : ObtainTokenResult()

        /**
         * Generic failure shared by several error callbacks.
         */
        object UnexpectedError : ObtainTokenResult()

        /**
         * The gRPC request timed out.
         */
        object Timeout : ObtainTokenResult()

        /**
         * The gRPC stream was disconnected.
         */
        object Disconnected : ObtainTokenResult()
    }

    /**
     * Obtains a security token using SRP authentication.
     * 1. Request SRP challenge via gRPC
     * 2. Compute SRP proof using received salt and public value
     * 3. Send client public value and proof to server
     * 4. If successful, receive token and validate server proof
     *
     * @param encodedPassword User's encoded password
     * @param apiToken API token used for the challenge request
     * @return ObtainTokenResult with token or the failure variant
     */
    suspend fun fetchSecurityToken(encodedPassword: ByteArray, apiToken: String): ObtainTokenResult =
        suspendCancellableCoroutine { continuation ->
            val callback = object : GrpcSecurityTokenRepo.SecurityTokenCallback {
                // Every terminal callback below stops the request, disposes the SRP session and
                // only then resumes, so the caller never continues while the stream or session is
                // still live. Each path resumes at most once; a second resume on the same
                // continuation would throw IllegalStateException.
                override fun onAuthFailed() {
                    grpcSecurityTokenGrpcRepo.cancelRequest()
                    srpSessionRepo.dispose()
                    continuation.resume(ObtainTokenResult.UnexpectedError)
                }

                override fun onCancelled() {
                    grpcSecurityTokenGrpcRepo.cancelRequest()
                    srpSessionRepo.dispose()
                    continuation.resume(ObtainTokenResult.Aborted)
                }

                // The stream is cancelled before the proof check. The token is returned only when
                // the server proof validates; otherwise it is dropped and ServerProofMismatch is
                // reported.
                override fun onSuccess(serverProof: String, token: String) {
                    grpcSecurityTokenGrpcRepo.cancelRequest()
                    if (srpSessionRepo.validateServerProof(serverProof)) {
                        srpSessionRepo.dispose()
                        continuation.resume(ObtainTokenResult.Success(token))
                    } else {
                        srpSessionRepo.dispose()
                        continuation.resume(ObtainTokenResult.ServerProofMismatch)
                    }
                }

                // The salt arrives as Base64 text. Malformed input makes decode throw
                // IllegalArgumentException inside this callback.
                override fun onChallengeReceived(publicData: String, salt: String, identifier: String) {
                    val saltBytes = Base64.decode(salt, Base64.DEFAULT)
                    val started = srpSessionRepo.configure(identifier, encodedPassword, saltBytes)
                    if (!started) {
                        grpcSecurityTokenGrpcRepo.cancelRequest()
                        srpSessionRepo.dispose()
                        continuation.resume(ObtainTokenResult.InvalidCredentials)
                        return
                    }

                    // The client proof is produced only after the server public value is accepted.
                    // On rejection nothing is sent back to the server.
                    val agreed = srpSessionRepo.agreeServerPublicValue(publicData)
                    if (!agreed) {
                        grpcSecurityTokenGrpcRepo.cancelRequest()
                        srpSessionRepo.dispose()
                        continuation.resume(ObtainTokenResult.ClientProofRejected)
                        return
                    }

                    val clientPublic = srpSessionRepo.getPublicValue()
                    val clientProof = srpSessionRepo.generateProof()
                    // No resume here: the coroutine stays suspended until the server answers the
                    // proof through onSuccess or one of the error callbacks.
                    grpcSecurityTokenGrpcRepo.sendClientProof(clientPublic, clientProof)
                }

                // The server message is discarded here; only onServerError carries its message
                // into the result.
                override fun onAuthError(message: String) {
                    grpcSecurityTokenGrpcRepo.cancelRequest()
                    srpSessionRepo.dispose()
                    continuation.resume(ObtainTokenResult.UnexpectedError)
                }

                override fun onException(e: Exception) {
                    grpcSecurityTokenGrpcRepo.cancelRequest()
                    srpSessionRepo.dispose()
                    continuation.resume(ObtainTokenResult.UnexpectedError)
                }

                override fun onProtocolError(message: String) {
                    grpcSecurityTokenGrpcRepo.cancelRequest()
                    srpSessionRepo.dispose()
                    continuation.resume(ObtainTokenResult.ProtocolError)
                }

                // Not resuming keeps the caller suspended, so a later callback must still end the
                // request.
                override fun onErrorCode(code: String, message: String) {
                    // Intentionally ignored; the request keeps running.
                }

                override fun onServerError(message: String) {
                    grpcSecurityTokenGrpcRepo.cancelRequest()
                    srpSessionRepo.dispose()
                    continuation.resume(ObtainTokenResult.Failed(message))
                }

                override fun onConnectionLost() {
                    grpcSecurityTokenGrpcRepo.cancelRequest()
                    srpSessionRepo.dispose()
                    continuation.resume(ObtainTokenResult.UnexpectedError)
                }

                override fun onTransportError(message: String) {
                    grpcSecurityTokenGrpcRepo.cancelRequest()
                    srpSessionRepo.dispose()
                    continuation.resume(ObtainTokenResult.UnexpectedError)
                }

                override fun onNoConnection() {
                    grpcSecurityTokenGrpcRepo.cancelRequest()
                    srpSessionRepo.dispose()
                    continuation.resume(ObtainTokenResult.UnexpectedError)
                }

                override fun onTimeout() {
                    grpcSecurityTokenGrpcRepo.cancelRequest()
                    srpSessionRepo.dispose()
                    continuation.resume(ObtainTokenResult.Timeout)
                }

                override fun onDisconnected(message: String) {
                    grpcSecurityTokenGrpcRepo.cancelRequest()
                    srpSessionRepo.dispose()
                    continuation.resume(ObtainTokenResult.Disconnected)
                }

                override fun onTwoFactorRequired(message: String) {
                    grpcSecurityTokenGrpcRepo.cancelRequest()
                    srpSessionRepo.dispose()
                    continuation.resume(ObtainTokenResult.TwoFactorRequired)
                }

                override fun onUnavailable() {
                    grpcSecurityTokenGrpcRepo.cancelRequest()
                    srpSessionRepo.dispose()
                    continuation.resume(ObtainTokenResult.UnexpectedError)
                }
            }

            // The callback is handed over before connect() so it is in place once the connection
            // starts.
            grpcSecurityTokenGrpcRepo.requestSrpChallenge("grpc.service.example:443", apiToken, callback)
            grpcSecurityTokenGrpcRepo.connect()
            continuation.invokeOnCancellation {
                grpcSecurityTokenGrpcRepo.cancelRequest()
                srpSessionRepo.dispose()
            }
        }

    /**
     * Blocking variant used by Java interop.
     */
    fun obtainSecurityTokenBlocking(encodedPassword: ByteArray, apiToken: String): ObtainTokenResult = runBlocking {
        // Blocks the calling thread until one of the callbacks resumes the continuation; if none
        // ever does, this call does not return.
        fetchSecurityToken(encodedPassword, apiToken)
    }
}
