package app.interactor

import apikeys.ApiKeyManager
import app.crypto.HashUtils
import app.security.token.ObtainSecurityTokenInteractor
import auth.AuthDataSource
import auth.AuthDataSource.ChangeEmailResult
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusApplication
import featureflags.SecurityTokenApiRepository
import featureflags.SecurityTokenApiRepository.SecurityTokenResult
import app.util.TimeFormatter
import storage.KeyValueStorage

/**
 * Changes the account's sign-in e-mail: the password (the hex of its UTF-8 bytes) is proven by a
 * security token from the cloud API (the gRPC exchange of obtainSecurityTokenInteractor has no
 * service to reach), then the change is sent with it and the 2FA code, if any. Changed, the stored
 * account key carries the new e-mail.
 */
class ChangeEmailInteractor(
    private val securityTokenApiRepository: SecurityTokenApiRepository,
    @Suppress("UNUSED_PARAMETER") obtainSecurityTokenInteractor: ObtainSecurityTokenInteractor,
    private val restApiRepository: AuthDataSource,
    private val appStorage: AppStorage,
    private val keyValueStorage: KeyValueStorage,
    private val callback: Callback,
) {

    /** The outcomes of a change; exactly one is reported per call. */
    interface Result {
        fun onChangeEmailBadRequest(emailErrorMessage: String, passwordErrorMessage: String)
        fun onChangeUsernameTOTPError(errorMessage: String)
        fun onChangeUsernameSuccessful()
    }

    interface Callback : Result {
        /** Told before onChangeUsernameSuccessful, once the new e-mail is stored. */
        fun onEmailChanged(email: String)
    }

    suspend fun confirmChangeEmail(email: String, encodedPassword: ByteArray, twoFactorCode: String?) {
        val resources = TermiusApplication.getTermiusAppContext().resources
        val token = when (val result = securityTokenApiRepository.requestSecurityToken(HashUtils.encodePassword(encodedPassword))) {
            is SecurityTokenResult.SecurityTokenSuccess -> result.token
            is SecurityTokenResult.SecurityTokenInvalidPassword -> return callback.onChangeEmailBadRequest("", result.message)
            is SecurityTokenResult.SecurityTokenThrottled -> return callback.onChangeEmailBadRequest("",
                resources.getString(R.string.new_crypto_migration_security_token_throttled_mm_ss, TimeFormatter.formatAsMmSs(result.seconds)))
            SecurityTokenResult.NetworkError -> return callback.onChangeEmailBadRequest("", resources.getString(R.string.toast_internet_available))
            else -> return callback.onChangeEmailBadRequest("", resources.getString(R.string.login_registration_unexpected_error))
        }
        when (val result = restApiRepository.changeEmail(email, token, twoFactorCode)) {
            ChangeEmailResult.Success -> {
                appStorage.apiKey?.let {
                    it.username = email
                    ApiKeyManager.store(keyValueStorage, it)
                }
                callback.onEmailChanged(email)
                callback.onChangeUsernameSuccessful()
            }
            is ChangeEmailResult.TwoFactorError -> callback.onChangeUsernameTOTPError(result.message)
            is ChangeEmailResult.BadRequest -> callback.onChangeEmailBadRequest(result.emailError, result.passwordError)
            ChangeEmailResult.NetworkError -> callback.onChangeEmailBadRequest("", resources.getString(R.string.toast_internet_available))
        }
    }
}
