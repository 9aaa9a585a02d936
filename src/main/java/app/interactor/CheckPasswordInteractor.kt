/*
 * Requests a security token for a password from one of two backends and reports the outcome
 * through exactly one Callback method per call. checkPassword checks the
 * isLibsodiumEncryptionEnabled flag on every call. When it is true, the raw password and the
 * stored API key go to ObtainSecurityTokenInteractor. Otherwise the password is encoded with
 * HashUtils and sent through SecurityTokenApiRepository. Both paths look up their localized
 * messages through the application context, and no state is kept between calls.
 */
package app.interactor

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import app.crypto.HashUtils
import featureflags.SecurityTokenApiRepository
import app.repo.AppApiKeyRepository
import app.security.token.ObtainSecurityTokenInteractor
import app.util.TimeFormatter
import app.util.exhaustive

class CheckPasswordInteractor(
    private val securityTokenApiRepo: SecurityTokenApiRepository,
    private val obtainSecurityTokenInteractor: ObtainSecurityTokenInteractor,
    private val isLibsodiumEncryptionEnabled: () -> Boolean,
    private val appApiKeyRepo: AppApiKeyRepository,
    private val callback: Callback
) {
    interface Callback {
        fun onTokenReceived(token: String)
        fun onWrongPassword()
        fun onUnknownError()
        fun onAuthRequired()
        fun onNoConnection()
        fun showErrorMessage(msg: String)
    }

    suspend fun checkPassword(password: ByteArray) {
        if (isLibsodiumEncryptionEnabled()) {
            requestSecurityTokenViaGrpc(password)
        } else {
            requestSecurityTokenViaRest(password)
        }
    }

    private suspend fun requestSecurityTokenViaGrpc(password: ByteArray) {
        // A missing API key does not stop the request; an empty string is passed in its place.
        val key = appApiKeyRepo.getApiKey()?.key ?: ""
        when(val result = obtainSecurityTokenInteractor.fetchSecurityToken(password, key)) {
            is ObtainSecurityTokenInteractor.ObtainTokenResult.Success -> {
                callback.onTokenReceived(result.token)
            }
            // A protocol error on this path is treated as a wrong password, the only branch that
            // reaches onWrongPassword.
            ObtainSecurityTokenInteractor.ObtainTokenResult.ProtocolError -> {
                callback.onWrongPassword()
            }
            ObtainSecurityTokenInteractor.ObtainTokenResult.TwoFactorRequired -> {
                callback.onAuthRequired()
            }
            // Unlike REST throttling, this timeout carries no seconds count, so a fixed "try
            // later" text is shown.
            ObtainSecurityTokenInteractor.ObtainTokenResult.Timeout -> {
                val msg = TermiusApplication.getTermiusAppContext().resources.getString(
                    R.string.new_crypto_migration_security_token_throttled_later
                )
                callback.showErrorMessage(msg)
            }
            ObtainSecurityTokenInteractor.ObtainTokenResult.Aborted -> {
                callback.onNoConnection()
            }
            is ObtainSecurityTokenInteractor.ObtainTokenResult.Failed -> {
                callback.showErrorMessage(result.message)
            }
            else -> {
                callback.onUnknownError()
            }
        }
    }

    private suspend fun requestSecurityTokenViaRest(password: ByteArray) {
        // Only this path encodes the password; the gRPC path hands over the raw bytes.
        val encryptedPassword = HashUtils.encodePassword(password)
        // The when is used as an expression so that exhaustive applies to it, with the else branch
        // covering any other subclass.
        when(val securityTokenResult = securityTokenApiRepo.requestSecurityToken(encryptedPassword)) {
            is SecurityTokenApiRepository.SecurityTokenResult.SecurityTokenSuccess -> {
                callback.onTokenReceived(securityTokenResult.token)
            }
            is SecurityTokenApiRepository.SecurityTokenResult.Failure -> {
                callback.onUnknownError()
            }
            is SecurityTokenApiRepository.SecurityTokenResult.SecurityTokenThrottled -> {
                // The throttle duration in seconds is formatted first and then inserted as the
                // argument of the localized message.
                val formattedSeconds = TimeFormatter.formatAsMmSs(securityTokenResult.seconds)
                val text = TermiusApplication.getTermiusAppContext().resources.getString(
                    R.string.new_crypto_migration_security_token_throttled_mm_ss,
                    formattedSeconds
                )
                callback.showErrorMessage(text)
            }
            is SecurityTokenApiRepository.SecurityTokenResult.NetworkError -> {
                callback.onNoConnection()
            }
            is SecurityTokenApiRepository.SecurityTokenResult.SecurityTokenInitError -> {
                callback.showErrorMessage(securityTokenResult.message)
            }
            is SecurityTokenApiRepository.SecurityTokenResult.SecurityTokenInvalidPassword -> {
                callback.showErrorMessage(securityTokenResult.message)
            }
            else -> {
                callback.onUnknownError()
            }
        }.exhaustive
    }

    companion object
}
