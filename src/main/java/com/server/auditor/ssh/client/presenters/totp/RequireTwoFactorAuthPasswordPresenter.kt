/*
 * Checks the entered password with CheckPasswordInteractor, which answers through this presenter's
 * callbacks. On success the security token is kept and the flow branches. Disabling 2FA or
 * choosing provider 1 ends here. The authenticator-app case starts a second, asynchronous TOTP
 * registration, and onTotpRegistered needs the stored token. The checking progress stays visible
 * from confirm until a final callback hides it, through showResult or onTotpRegistered.
 */
package com.server.auditor.ssh.client.presenters.totp

import app.account.view.RequireTwoFactorAuthPasswordView
import app.interactor.CheckPasswordInteractor
import app.interactor.TwoFactorByTOTPRegistrationInteractor
import app.repo.AppApiKeyRepository
import app.repo.SrpClient
import app.security.token.ObtainSecurityTokenInteractor
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.AppSettings
import com.server.auditor.ssh.client.app.TermiusApplication
import featureflags.SsoStatusChecker
import grpc.GrpcSecurityTokenRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import totp.TwoFactorByTOTPRegisterRepository

/**
 * The password step of the 2FA flow: the password (an SSO account's passphrase) buys a security
 * token, handed on to the step the flow's action and chosen provider (0: an authenticator app,
 * which gets its secret here; 1: Authy) lead to.
 */
class RequireTwoFactorAuthPasswordPresenter(
    private val action: String,
    private val providerIdentity: Long,
) : MvpPresenter<RequireTwoFactorAuthPasswordView>(), CheckPasswordInteractor.Callback,
    TwoFactorByTOTPRegistrationInteractor.TotpRegistrationCallback {

    private val settings = AppSettings.getInstance()
    /**
     * Evaluated once when the presenter is built. It picks the passphrase wording for the view and
     * for the empty and incorrect errors.
     */
    private val sso = SsoStatusChecker(settings).isSsoConnected()
    /**
     * The lambda reads the crypto migration flag each time the interactor calls it, not once here.
     * Passing this makes the presenter the receiver of all password-check results.
     */
    private val checkPasswordInteractor = CheckPasswordInteractor(
        AppServices.instance.transfer,
        ObtainSecurityTokenInteractor(GrpcSecurityTokenRepo(), SrpClient()),
        { settings.isNewCryptoMigrationDone() },
        AppApiKeyRepository(settings.keyValueStorage, settings),
        this,
    )
    private val totpRegistrationInteractor = TwoFactorByTOTPRegistrationInteractor(
        TwoFactorByTOTPRegisterRepository(AppServices.instance.apiKeyHolder, Dispatchers.IO), this
    )
    /**
     * Stays empty until onTokenReceived, and is reused when onTotpRegistered opens the copy-code
     * screen.
     */
    private var token = ""

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        if (sso) viewState.applySSOForView()
    }

    /**
     * Back and a cancelled TOTP registration both end with the same onConfirm view command.
     */
    fun onBackPressed() = viewState.onConfirm()

    fun onConfirmButtonClicked(password: ByteArray) {
        // An empty password is rejected before any progress is shown or any request is made.
        if (password.isEmpty()) {
            if (sso) viewState.showEmptyPassphraseError() else viewState.showEmptyPasswordError()
            return
        }
        viewState.showCheckingProgress()
        presenterScope.launch {
            checkPasswordInteractor.checkPassword(password)
            // Zeroes the caller's array once the check returns, so the password bytes do not stay
            // in memory. The caller's own array is cleared.
            password.fill(0)
        }
    }

    override fun onTokenReceived(token: String) {
        this.token = token
        // The disable action is checked first. For example, action "actionTwoFactorDisable" with
        // provider 1 opens the disable screen, not the Authy one.
        when {
            action == "actionTwoFactorDisable" -> viewState.showDisableTwoFactorScreen(token)
            providerIdentity == 1L -> viewState.showInstallAuthyScreen(token)
            else -> {
                presenterScope.launch { totpRegistrationInteractor.register2faByTOTP(settings.apiKey?.username) }
                // Returning here skips hideCheckingProgress, so the progress stays visible through
                // registration until onTotpRegistered or an error callback. A null apiKey passes a
                // null username.
                return
            }
        }
        viewState.hideCheckingProgress()
    }

    override fun onTotpRegistered(login: String?, secret: String, link: String, code: String) {
        viewState.hideCheckingProgress()
        // A null login is shown as an empty string.
        viewState.showCopyTwoFactorCodeScreen(token, secret, login.orEmpty(), link)
    }

    override fun onWrongPassword() = showResult { if (sso) viewState.showIncorrectPassphraseError() else viewState.showIncorrectPasswordError() }

    override fun onUnknownError() = showResult { viewState.showUnexpectedError() }

    /**
     * A request for authentication is reported with the same "code required" message as a TOTP
     * request.
     */
    override fun onAuthRequired() = onTotpRequired()

    override fun onTotpRequired() =
        showErrorMessage(TermiusApplication.getTermiusAppContext().getString(R.string.two_factor_code_required))

    override fun onNoConnection() = showResult { viewState.showNetworkError() }

    override fun showErrorMessage(msg: String) = showResult { viewState.showCheckingError(msg) }

    override fun onTotpError(error: String) = showErrorMessage(error)

    override fun onTotpCancelled() = viewState.onConfirm()

    /**
     * Every error path first hides the checking progress and then shows its message.
     */
    private fun showResult(show: () -> Unit) {
        viewState.hideCheckingProgress()
        show()
    }
}
