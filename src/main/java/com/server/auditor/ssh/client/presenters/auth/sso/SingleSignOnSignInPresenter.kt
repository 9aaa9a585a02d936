/*
 * Drives the single sign-on passphrase screen: it keeps the entered passphrase as hex-encoded
 * bytes and submits them with the Firebase and SSO domain tokens through LoginInteractor. It then
 * turns that interactor's callbacks into view updates. A successful login goes through
 * finishSignInProcess, which hands the API key and passphrase to ApiKeyAuthSaver. This happens
 * directly, after a two-factor step, or after team setup. The saver's onKeysGenerated callback
 * then activates sync, disconnects open sessions, records completion and navigates on. Most
 * failure callbacks hide progress, re-enable the fields and show a matching message. Password
 * reset takes a separate path through GoogleAuthUseCase. Every callback body runs inside
 * presenterScope.launch.
 */
package com.server.auditor.ssh.client.presenters.auth.sso

import android.text.Editable
import app.analytics.LocalDataCounterRepository
import app.auth.models.LoginDataSource
import app.auth.views.SingleSignOnSignInView
import app.crypto.HashUtils
import app.repo.ApiRepository
import app.repo.AppApiKeyRepository
import app.repo.LocalDataClearRepository
import app.repo.SrpClient
import app.security.token.GoogleAuthUseCase
import app.security.token.LoginInteractor
import app.sync.SyncActivator
import analytics.AnalyticsTracker
import app.util.AsyncOnlineChecker
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.server.auditor.ssh.client.app.AppInstance
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserPlanModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import device.MobileDeviceFactory
import featureflags.GoogleAuthClient
import featureflags.LoginApiRepository
import keys.storage.ApiKeyAuthSaver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import java.util.Arrays
import session.control.SessionDisconnector

/**
 * email is the fallback user email and the address for password reset. signInType selects the
 * analytics auth type and decides team mode. isTwoFAMandatory sets whether the passphrase field is
 * shown.
 */
class SingleSignOnSignInPresenter(
    private val email: String,
    private val firebaseToken: String?,
    private val ssoDomainToken: String?,
    private val signInType: Int,
    private val isTwoFAMandatory: Boolean
) : MvpPresenter<SingleSignOnSignInView>(), GoogleAuthUseCase.Callback, LoginInteractor.LoginCallback,
    ApiKeyAuthSaver.KeyGenerationCallback {

    /**
     * An empty array means no passphrase has been entered, which keeps Continue disabled. It is
     * rebuilt on every edit and detached while the key is being saved.
     */
    private var encodedPassword = ByteArray(0)
    private val analyticsTracker = AnalyticsTracker.getInstance()
    private val syncActivator: SyncActivator
    /**
     * In this presenter only resetPassword is called on it; its results arrive in the
     * onResetPassword callbacks below.
     */
    private val googleAuthUseCase = GoogleAuthUseCase(
        GoogleAuthClient(
            AppServices.instance.apiKeyHolder,
            AppServices.instance.fixedPoolExecutor
        ),
        this
    )
    private val sessionDisconnector: SessionDisconnector
    /**
     * Assigned in init to the same instance as analyticsTracker.
     */
    private val surveyTracker: AnalyticsTracker
    private val loginInteractor: LoginInteractor
    /**
     * Counts rows across the local database adapters on the IO dispatcher; it is handed to
     * LoginInteractor in init.
     */
    private val localDataCounterRepository = LocalDataCounterRepository(
        Dispatchers.IO,
        AppInstance.getInstance().groupDBAdapter,
        AppInstance.getInstance().hostDBAdapter,
        AppInstance.getInstance().knownHostsDBAdapter,
        AppInstance.getInstance().getPfRulesDBAdapter(),
        AppInstance.getInstance().sshConfigDBAdapter,
        AppInstance.getInstance().identityDBAdapter,
        AppInstance.getInstance().sshKeyDBAdapter,
        AppInstance.getInstance().tagDBAdapter,
        AppInstance.getInstance().tagHostDBAdapter,
        AppInstance.getInstance().telnetConfigDBAdapter,
        AppInstance.getInstance().lastConnectionDBAdapter
    )
    /**
     * Reports back through onKeysGenerated or onKeyGenerationFail, both implemented below.
     */
    private val apiKeyAuthSaver: ApiKeyAuthSaver = ApiKeyAuthSaver(
        TermiusStorage.getInstance().keyValueStorage,
        this
    )

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so
     * localDataCounterRepository already exists when it is passed to LoginInteractor here. The
     * presenter registers itself as the interactor's callback.
     */
    init {
        val services = AppServices.instance
        surveyTracker = analyticsTracker
        loginInteractor = LoginInteractor(
            LoginDataSource(),
            LoginApiRepository(
                services.apiKeyHolder,
                services.fixedPoolExecutor,
                services.gson
            ),
            localDataCounterRepository,
            SrpClient(),
            ApiRepository(),
            MobileDeviceFactory(
                MobileDeviceHelper(),
                TermiusStorage.getInstance().keyValueStorage
            ),
            AppApiKeyRepository(
                TermiusStorage.getInstance().keyValueStorage,
                TermiusStorage.getInstance()
            ),
            LocalDataClearRepository(
                analyticsTracker,
                Dispatchers.Main
            ),
            this
        )
        val sessionManager = SessionManager.getInstance()
        sessionDisconnector = SessionDisconnector(sessionManager)
        val appInstance = AppInstance.getInstance()
        syncActivator = SyncActivator(appInstance.syncServiceHelper)
    }

    // Converts the entered passphrase to the bytes of its hex, as the Log in screen does, wiping every intermediate copy.
    private fun convertPassword(editable: Editable): ByteArray {
        val charArray = CharArray(editable.length)
        editable.getChars(0, editable.length, charArray, 0)
        // After the hex form is built, this raw byte array is zeroed, so only the hex bytes are
        // returned.
        val array = HashUtils.toBytes(charArray)
        Arrays.fill(charArray, '\u0000')
        val charPassword = HashUtils.bytesToHexChars(array)
        Arrays.fill(array, 0)
        val result = HashUtils.toBytes(charPassword)
        Arrays.fill(charPassword, '\u0000')
        return result
    }

    /**
     * Called on the main path after login, after a two-factor result without team data, and after
     * team setup.
     */
    private fun finishSignInProcess(model: AuthResponseModel) {
        viewState.showProgress()
        TermiusApplication.setSyncPaused(false)
        // userPlanModel stays null when the response has no account. With no account the email
        // also falls back to the constructor's email, and userId is null, which sends control to
        // the error branch.
        val userPlanModel = model.bulkAccountResponse.account?.let {
            UserPlanModel(it.planType, it.userId)
        }
        val userEmail = model.bulkAccountResponse.account?.email ?: email
        analyticsTracker.setUserData(userEmail, userPlanModel, analyticsTracker.getAuthType(signInType))
        val apiKey = model.apiKey
        // The saver takes over the passphrase bytes; the presenter keeps no reference to them.
        val passwordCopy = encodedPassword
        encodedPassword = ByteArray(0)
        val userId = model.bulkAccountResponse.account?.userId
        // Both the API key and the user id are required. The team id defaults to 0 when the
        // response carries no team.
        if (apiKey != null && userId != null) {
            presenterScope.launch {
                apiKeyAuthSaver.saveKey(apiKey, userEmail, model.bulkAccountResponse.team?.id ?: 0, passwordCopy)
            }
        } else {
            // The passphrase is put back so the user can retry. Continue is re-enabled only if
            // that passphrase is non-empty.
            encodedPassword = passwordCopy
            viewState.hideProgress()
            viewState.setFieldsEnabled(true)
            viewState.setContinueEnabled(hasPassphrase())
            viewState.showUnknownError()
        }
    }

    private fun showErrorMessage(message: String) {
        viewState.hideProgress()
        viewState.setFieldsEnabled(true)
        viewState.showError(message)
    }

    /**
     * This zeroes the bytes in place but keeps the length. isPassphraseEmpty therefore stays false
     * until encodedPassword is replaced, as onPassphraseEntered does right after calling this.
     */
    private fun clearPassword() {
        Arrays.fill(encodedPassword, 0)
    }

    private fun hasPassphrase(): Boolean {
        return !isPassphraseEmpty
    }

    private val isPassphraseEmpty: Boolean
        get() = encodedPassword.isEmpty()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            analyticsTracker.logScreenOpened(analyticsTracker.getAuthType(signInType))
            viewState.setupTitle()
            viewState.setupInputs()
            // The passphrase input is shown only when two-factor authentication is mandatory.
            viewState.setPassphraseVisible(isTwoFAMandatory)
        }
    }

    override fun onSignInUnexpectedError() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.setFieldsEnabled(true)
            viewState.showUnknownError()
        }
    }

    override fun onLoginFailed() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showUnknownError()
            viewState.setFieldsEnabled(true)
        }
    }

    override fun onLoggedIn(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            finishSignInProcess(authResponseModel)
        }
    }

    override fun onAuthIsBlocked(attempts: Int?) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showAuthBlocked(attempts)
            viewState.setFieldsEnabled(true)
        }
    }

    /**
     * The interactor asks for the legacy flow; the same credentials are passed straight back to
     * it.
     */
    override fun onLegacyLoginRequired(credentials: LoginInteractor.AuthenticationCredentials) {
        presenterScope.launch {
            loginInteractor.loginLegacy(credentials)
        }
    }

    override fun onSignInInvalidCredentials(message: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.setFieldsEnabled(true)
            viewState.showPasswordError(message)
            analyticsTracker.trackError("Invalid username/password")
        }
    }

    override fun onLoginNetworkError() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showNetworkError()
            viewState.setFieldsEnabled(true)
        }
    }

    /**
     * This is not an interface override and is called from outside the presenter. A team login
     * with personal data goes to team setup, whose completion returns through
     * onTeamSetupRequestFinished.
     */
    fun onLoginRequireTwoFactorCodeSuccess(login2faAuthResponseModel: Login2faAuthResponseModel) {
        presenterScope.launch {
            if (login2faAuthResponseModel.isLoggedInToTeamWithPersonalData) {
                viewState.showTeamSetup(login2faAuthResponseModel.authResponseModel)
            } else {
                finishSignInProcess(login2faAuthResponseModel.authResponseModel)
            }
        }
    }

    override fun onLoginError(details: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showLoginError(details)
            viewState.setFieldsEnabled(true)
            analyticsTracker.trackError(details)
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            clearPassword()
            viewState.closeScreen()
        }
    }

    /**
     * When the device is offline, only a network error is shown. Progress and field state are left
     * unchanged because startSignInProcess has not run yet.
     */
    fun onContinueButtonClicked() {
        presenterScope.launch {
            AsyncOnlineChecker.checkOnlineAsync {
                if (!it) {
                    viewState.showNetworkError()
                } else {
                    startSignInProcess()
                }
            }
        }
    }

    fun onForgotPassphraseButtonClicked() {
        presenterScope.launch {
            viewState.openResetPassword(email)
        }
    }

    fun onPassphraseEntered(editable: Editable?) {
        presenterScope.launch {
            // A null editable is ignored, so the previous passphrase and the Continue state
            // remain.
            if (editable != null) {
                clearPassword()
                encodedPassword = convertPassword(editable)
                viewState.setContinueEnabled(hasPassphrase())
            }
        }
    }

    override fun onLoggedInToTeamWithPersonalData(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            viewState.hideProgress()
            // Continue stays disabled while the team setup view is shown. Sign-in resumes via
            // onTeamSetupRequestFinished.
            viewState.setContinueEnabled(false)
            viewState.showTeamSetup(authResponseModel)
        }
    }

    override fun onKeyGenerationFail(message: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.setFieldsEnabled(true)
            viewState.showKeyGenerationError(message)
        }
    }

    /**
     * This runs after the API key has been saved. The steps reset the in-progress sync marker,
     * start sync, drop open sessions, mark sync as completed and set team mode, in that order,
     * before navigating.
     */
    override fun onKeysGenerated() {
        presenterScope.launch {
            viewState.hideProgress()
            TermiusStorage.getInstance().syncInProgressLiveData.value = null
            syncActivator.activate(false)
            sessionDisconnector.disconnectAll()
            TermiusStorage.getInstance().setSyncCompleted(true)
            // Team mode is turned on only when signInType equals 3.
            TermiusStorage.getInstance().setTeamMode(3 == signInType)
            surveyTracker.trackSyncCompleted()
            viewState.navigateTo(1)
        }
    }

    fun onResetPasswordSubmitted(email: String) {
        presenterScope.launch {
            viewState.showProgress()
            googleAuthUseCase.resetPassword(email)
        }
    }

    override fun onLoginMinimalVersionError(error: MinimalVersionErrorModel) {
        presenterScope.launch {
            showErrorMessage(error.toString())
        }
    }

    override fun onCannotInitializeClientSession() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showUnknownError()
            viewState.setFieldsEnabled(true)
        }
    }

    override fun onRequestFailed() {}

    override fun onResetPasswordError(e: Exception) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showUnknownError()
            viewState.setFieldsEnabled(true)
        }
    }

    override fun onResetPasswordSuccess() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showResetPasswordSuccess()
            viewState.setFieldsEnabled(true)
        }
    }

    override fun onResetPasswordNetworkError(e: Exception) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showNetworkError()
            viewState.setFieldsEnabled(true)
        }
    }

    override fun onResetPasswordFailed(error: String) {
        presenterScope.launch {
            showErrorMessage(error)
        }
    }

    override fun onLoginOTPError(error: AuthyTokenErrorModel) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.setFieldsEnabled(true)
            // The stored hex bytes are decoded back to a String for the OTP screen. That screen
            // also receives the same Firebase and SSO domain tokens, so the second factor can be
            // sent with the original credentials.
            val passwordCopy = String(encodedPassword, Charsets.UTF_8)
            viewState.showOtpScreen("", passwordCopy, firebaseToken, ssoDomainToken)
        }
    }

    override fun onUserScheduledToDelete(message: String) {
        presenterScope.launch {
            showErrorMessage(message)
        }
    }

    override fun appIsOutDated(message: String) {
        presenterScope.launch {
            showErrorMessage(message)
        }
    }

    override fun onClientNotAgreeServerPublicData() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showUnknownError()
            viewState.setFieldsEnabled(true)
        }
    }

    fun onTeamSetupRequestFinished(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            finishSignInProcess(authResponseModel)
        }
    }

    /**
     * This is reached only after the online check passes. Fields and Continue are disabled until a
     * callback re-enables them. The credentials carry an empty first value and a null third value,
     * alongside the passphrase and both tokens.
     */
    private fun startSignInProcess() {
        viewState.showProgress()
        viewState.setFieldsEnabled(false)
        viewState.setContinueEnabled(false)
        val credentials = LoginInteractor.AuthenticationCredentials(
            "",
            encodedPassword,
            null,
            firebaseToken,
            ssoDomainToken
        )
        presenterScope.launch {
            loginInteractor.submitCredentials(credentials = credentials)
        }
    }
}
