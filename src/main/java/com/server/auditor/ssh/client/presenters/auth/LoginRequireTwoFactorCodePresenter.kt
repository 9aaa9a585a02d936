/*
 * Runs the second login step, where the user enters a one-time code after the email and encoded
 * password are already known. Each keystroke stores the code and toggles the confirm button.
 * Confirming checks connectivity, shows progress and sends email, encoded password and code to
 * LoginInteractor, which reports back through the LoginCallback methods implemented here. Most
 * callbacks hide the progress dialog and turn the outcome into a view command: success ends the
 * flow with a response flagged for the team-with-personal-data case, and failures show a specific
 * or generic error. View updates run inside presenterScope coroutines.
 */
package com.server.auditor.ssh.client.presenters.auth

import app.analytics.LocalDataCounterRepository
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import app.auth.models.LoginDataSource
import device.MobileDeviceFactory
import featureflags.LoginApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.repo.ApiRepository
import app.repo.AppApiKeyRepository
import app.repo.LocalDataClearRepository
import app.repo.SrpClient
import app.security.token.LoginInteractor
import analytics.AnalyticsTracker
import app.util.AsyncOnlineChecker
import app.auth.views.SignInView

/**
 * password is read only to choose between the invalid-credentials and invalid-passphrase messages;
 * the login request itself carries encodedPassword.
 */
class LoginRequireTwoFactorCodePresenter(
    private val email: String,
    private val encodedPassword: ByteArray,
    private val password: String?,
    private val sessionTag: String?
) : MvpPresenter<SignInView>(), LoginInteractor.LoginCallback {

    companion object

    /**
     * Property initializers run in declaration order, so this repository, built from the app's
     * local database adapters, must be declared before the interactor that receives it.
     */
    private val localDataCounterRepository = LocalDataCounterRepository(
        Dispatchers.IO,
        AppComponent.getInstance().groupDBAdapter,
        AppComponent.getInstance().hostDBAdapter,
        AppComponent.getInstance().knownHostsDBAdapter,
        AppComponent.getInstance().getPfRulesDBAdapter(),
        AppComponent.getInstance().sshConfigDBAdapter,
        AppComponent.getInstance().identityDBAdapter,
        AppComponent.getInstance().sshKeyDBAdapter,
        AppComponent.getInstance().tagDBAdapter,
        AppComponent.getInstance().tagHostDBAdapter,
        AppComponent.getInstance().telnetConfigDBAdapter,
        AppComponent.getInstance().lastConnectionDBAdapter
    )

    /**
     * Passing this as the callback means every login result comes back through the override
     * methods below.
     */
    private val interactor = LoginInteractor(
        LoginDataSource(),
        LoginApiRepository(
            AppServices.instance.apiKeyHolder,
            AppServices.instance.fixedPoolExecutor,
            AppServices.instance.gson
        ),
        localDataCounterRepository,
        SrpClient(),
        ApiRepository(),
        MobileDeviceFactory(
            MobileDeviceHelper(),
            AppStorage.getInstance().getKeyValueStorage()
        ),
        AppApiKeyRepository(
            AppStorage.getInstance().getKeyValueStorage(),
            AppStorage.getInstance()
        ),
        LocalDataClearRepository(AnalyticsTracker.getInstance(), Dispatchers.Main),
        this
    )

    /**
     * Starts empty, so confirming before any input shows the empty-code error.
     */
    private var twoFactorCode = String()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.initView()
        }
    }

    private fun isCodeValid(): Boolean {
        // isBlank already covers the empty case; for example "   " gives false and "123456" gives
        // true.
        return twoFactorCode.isNotEmpty() && !twoFactorCode.isBlank()
    }

    fun onTwoFactorCodeEntered(code: String) {
        presenterScope.launch {
            twoFactorCode = code
            viewState.updateConfirmButtonEnabling(isCodeValid())
        }
    }

    fun onConfirmButtonClicked() {
        presenterScope.launch {
            // Only emptiness is checked here, not blankness, so a code of " " passes this test
            // even though isCodeValid would keep the button disabled.
            if (!twoFactorCode.isEmpty()) {
                // The result arrives in a callback; when offline, only the network error is shown
                // and no progress dialog is opened.
                AsyncOnlineChecker.checkOnlineAsync { isOnline ->
                    if (!isOnline) {
                        viewState.showNetworkError()
                    } else {
                        startLoginProcess()
                    }
                }
            } else {
                viewState.showEmptyTwoFactorCodeError()
            }
        }
    }

    private fun startLoginProcess() {
        // Shown before submitting; every outcome callback hides it except onRequestFailed and
        // onLegacyLoginRequired.
        viewState.showProgressDialog()
        val authenticationCredentials = LoginInteractor.AuthenticationCredentials(
            username = email,
            encodedPasswordByteArray = encodedPassword,
            otpToken = twoFactorCode
        )
        presenterScope.launch {
            interactor.submitCredentials(authenticationCredentials)
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.navigateUp()
        }
    }

    override fun onAuthIsBlocked(blockTimeSeconds: Int?) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showSignInIsBlockedDialog(blockTimeSeconds)
        }
    }

    override fun onRequestFailed() {
    }

    override fun onLoggedIn(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            // false here and true in onLoggedInToTeamWithPersonalData is the only difference
            // between the two success paths.
            val response = Login2faAuthResponseModel(authResponseModel, isLoggedInToTeamWithPersonalData = false)
            viewState.hideProgressDialog()
            viewState.finishLoginRequireTwoFactorCodeFlow(response)

        }
    }

    override fun onLoggedInToTeamWithPersonalData(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            val response = Login2faAuthResponseModel(authResponseModel, isLoggedInToTeamWithPersonalData = true)
            viewState.hideProgressDialog()
            viewState.finishLoginRequireTwoFactorCodeFlow(response)
        }
    }

    override fun onLoginFailed() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }
    }

    override fun onSignInUnexpectedError() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }
    }

    override fun onClientNotAgreeServerPublicData() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }
    }

    override fun appIsOutDated(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showErrorMessage(message)
        }
    }

    override fun onLoginMinimalVersionError(error: MinimalVersionErrorModel) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            // The dialog text comes from the error model's toString.
            viewState.showErrorMessage(error.toString())
        }
    }


    override fun onUserScheduledToDelete(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showErrorMessage(message)
        }
    }


    override fun onLoginError(details: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showErrorMessage(details)
        }
    }


    override fun onLoginOTPError(error: AuthyTokenErrorModel) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            // Authy-specific errors show the server's text; any other OTP failure shows the
            // generic token error.
            if (error.isAuthyCode()) {
                viewState.showErrorMessage(error.authyError)
            } else {
                viewState.showOTPTokenError()
            }
        }
    }

    override fun onSignInInvalidCredentials(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            // A null or empty password selects the credentials message; any non-empty password
            // selects the passphrase message.
            if (password.isNullOrEmpty()) {
                viewState.showInvalidCredentialsError(message)

            } else {
                viewState.showInvalidPassphraseError(message)
            }
        }
    }

    override fun onLoginNetworkError() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showNetworkError()
        }
    }

    override fun onCannotInitializeClientSession() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }
    }

    override fun onLegacyLoginRequired(credentials: LoginInteractor.AuthenticationCredentials) {
        presenterScope.launch {
            // Retries with the same credentials and leaves the progress dialog open, so the legacy
            // attempt's own outcome callback is what hides it.
            interactor.loginLegacy(credentials)
        }
    }
}
