/*
 * Serves the change-e-mail screen. loadCurrentEmail reports the username from the stored API key,
 * and changeUsername runs ChangeEmailInteractor's confirmation with no 2FA code. The inner
 * interactor's result callbacks are forwarded to this class's callback by delegation; only
 * onEmailChanged is dropped.
 */
package interactor

import apikeys.ApiKeyManager
import app.interactor.ChangeEmailInteractor
import app.security.token.ObtainSecurityTokenInteractor
import auth.AuthDataSource
import com.server.auditor.ssh.client.app.AppStorage
import featureflags.SecurityTokenApiRepository
import storage.KeyValueStorage

/** The change-e-mail screen's account: its current e-mail, and a change confirmed with the password. */
class ChangeUsernameInteractor(
    securityTokenApiRepository: SecurityTokenApiRepository,
    obtainSecurityTokenInteractor: ObtainSecurityTokenInteractor,
    authDataSource: AuthDataSource,
    appSettings: AppStorage,
    private val storage: KeyValueStorage,
    private val callback: Callback,
) {

    interface Callback : ChangeEmailInteractor.Result {
        fun onCurrentEmailReceived(email: String)
    }

    private val changeEmailInteractor = ChangeEmailInteractor(
        securityTokenApiRepository, obtainSecurityTokenInteractor, authDataSource, appSettings, storage,
        object : ChangeEmailInteractor.Callback, ChangeEmailInteractor.Result by callback {
            // The Result methods are delegated to callback through `by`, so only this extra
            // Callback method needs a body, and it does nothing.
            override fun onEmailChanged(email: String) = Unit
        },
    )

    /**
     * With no stored key or no username, the screen receives an empty string.
     */
    fun loadCurrentEmail() = callback.onCurrentEmailReceived(ApiKeyManager.load(storage)?.username.orEmpty())

    /** Without a 2FA code: an account with 2FA on answers onChangeUsernameTOTPError. */
    suspend fun changeUsername(email: String, password: ByteArray) =
        changeEmailInteractor.confirmChangeEmail(email, password, null)
}
