/*
 * Runs a master-password sign-in screen for a known email, with password reset, enterprise SSO and
 * logout, and reports each outcome to a LoginView. Public methods take user actions and hand them
 * to one of four helpers: LoginInteractor, GoogleAuthUseCase, EnterpriseSsoUseCase and
 * ApiKeySaver. The helpers answer through this class's callback overrides. Every handler runs
 * inside presenterScope through the private launch wrapper, and most failure callbacks hide the
 * progress dialog before they show an error. A successful login passes the API key, email and
 * password bytes to ApiKeySaver; onKeysGenerated then zeroes the password, disconnects sessions,
 * clears stored auth state and starts sync.
 */
package com.server.auditor.ssh.client.presenters

import analytics.AnalyticsTracker
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.AppSettings
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.synchronization.BulkModelCreator
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import device.MobileDeviceFactory
import app.analytics.AnalyticsBridge
import app.analytics.LocalDataCounterRepository
import app.security.token.EnterpriseSsoUseCase
import app.security.token.GoogleAuthUseCase
import app.security.token.LoginInteractor
import keys.storage.ApiKeySaver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.CrashReporter
import moxy.MvpPresenter
import moxy.presenterScope
import featureflags.ApiClient
import featureflags.EnterpriseClient
import featureflags.GoogleAuthClient
import featureflags.LoginApiRepository
import featureflags.SsoStatusChecker
import featureflags.SyncFlagSetter
import app.repo.ApiRepository
import app.repo.AppApiKeyRepository
import app.repo.LocalDataClearRepository
import app.repo.SrpClient
import session.control.SessionDisconnector
import app.auth.models.LoginDataSource
import app.soldezo.TeamChangeHandler
import app.account.view.LoginView

/**
 * Implements the four callback interfaces so each helper built below can receive this instance as
 * its listener. The email is mutable and is read fresh by every flow that needs it.
 */
class MasterPasswordPresenter(
    internal var email: String
) :
    MvpPresenter<LoginView>(),
    LoginInteractor.LoginCallback,
    GoogleAuthUseCase.Callback,
    EnterpriseSsoUseCase.Callback,
    ApiKeySaver.KeySaveCallback {

    /**
     * Starts empty and is replaced by onPasswordEntered. clearPassword zeroes it in place rather
     * than reassigning it.
     */
    internal var password: ByteArray = ByteArray(0)
    /**
     * Set by armBackPress; the next onBackPressed consumes it and restores the continue-with-email
     * UI instead of confirming.
     */
    private var isBackPressPending: Boolean = false

    /**
     * Read once at construction, so a mode change later in the presenter's life is not seen. It
     * picks the analytics screen event and the kind of logout prompt.
     */
    private val isPersonalAccount: Boolean =
        TermiusStorage.getInstance().isPersonalAccountMode
    /**
     * Built over eleven database adapters on Dispatchers.Default and handed only to
     * LoginInteractor.
     */
    private val databaseAdapters: LocalDataCounterRepository =
        LocalDataCounterRepository(Dispatchers.Default, AppComponent.getInstance().groupDBAdapter,
            AppComponent.getInstance().hostDBAdapter, AppComponent.getInstance().knownHostsDBAdapter,
            AppComponent.getInstance().getPfRulesDBAdapter(), AppComponent.getInstance().sshConfigDBAdapter,
            AppComponent.getInstance().identityDBAdapter, AppComponent.getInstance().sshKeyDBAdapter,
            AppComponent.getInstance().tagDBAdapter, AppComponent.getInstance().tagHostDBAdapter,
            AppComponent.getInstance().telnetConfigDBAdapter, AppComponent.getInstance().lastConnectionDBAdapter
        )

    /**
     * Holds the "unauthorized_request" entry cleared after keys are generated, and the last bulk
     * sync time read by buildSyncSummary.
     */
    private val preferences: InsensitiveKeyValueRepository =
        TermiusStorage.getInstance().insensitiveKeyValueRepository
    /**
     * Backs isDeviceLocked, which switches the view to SSO mode and picks the invalid-credentials
     * message.
     */
    private val sessionChecker: SsoStatusChecker =
        SsoStatusChecker(TermiusStorage.getInstance())
    private val ssoSettings: SyncFlagSetter =
        SyncFlagSetter(TermiusStorage.getInstance())
    private val loginAnalytics: AnalyticsBridge =
        AnalyticsBridge(AnalyticsTracker.getInstance())

    /**
     * Receives this presenter as its LoginCallback, so submitCredentials and loginLegacy report
     * back through the override methods below.
     */
    private val authInteractor: LoginInteractor =
        LoginInteractor(
            LoginDataSource(),
            LoginApiRepository(AppServices.instance.apiKeyHolder, AppServices.instance.fixedPoolExecutor, AppServices.instance.gson),
            databaseAdapters,
            SrpClient(),
            ApiRepository(),
            MobileDeviceFactory(MobileDeviceHelper(), TermiusStorage.getInstance().keyValueStorage),
            AppApiKeyRepository(TermiusStorage.getInstance().keyValueStorage, TermiusStorage.getInstance()),
            LocalDataClearRepository(AnalyticsTracker.getInstance(), Dispatchers.Main),
            this@MasterPasswordPresenter
        )
    /**
     * Used only by onResetPasswordSubmitted; its results come back through the onResetPassword
     * callbacks.
     */
    private val resetPasswordInteractor: GoogleAuthUseCase =
        GoogleAuthUseCase(
            GoogleAuthClient(AppServices.instance.apiKeyHolder, AppServices.instance.fixedPoolExecutor),
            this@MasterPasswordPresenter
        )
    internal val ssoTokenInteractor: ApiKeySaver =
        ApiKeySaver(TermiusStorage.getInstance().keyValueStorage, this@MasterPasswordPresenter)
    private val sessionManagerHelper: SessionDisconnector =
        SessionDisconnector(SessionManager.getInstance())
    private val bulkSyncInteractor: TeamChangeHandler =
        TeamChangeHandler(AppSettings.getInstance())
    /**
     * Drives a two-stage flow: getSsoUrl yields a URL for the web view, then authenticateWithToken
     * exchanges the token that comes back from it.
     */
    private val domainSsoInteractor: EnterpriseSsoUseCase =
        EnterpriseSsoUseCase(
            ApiClient(AppServices.instance.apiKeyHolder, AppServices.instance.fixedPoolExecutor, AppServices.instance.gson),
            EnterpriseClient(AppServices.instance.apiKeyHolder, AppServices.instance.fixedPoolExecutor, AppServices.instance.gson),
            this@MasterPasswordPresenter
        )

    /**
     * Runs on every attach, including re-attaches, so the email field is refilled each time;
     * one-off setup lives in onFirstViewAttach.
     */
    override fun attachView(view: LoginView?) {
        super.attachView(view)

        launch {
            viewState.updateEmailField(email)
        }
    }

    /**
     * Runs once per presenter. Sync is switched on before the view is initialised, and a connected
     * SSO session then turns the screen into SSO mode.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        launch {
            if (isPersonalAccount) {
                loginAnalytics.trackPersonalAccountScreen()
            } else {
                loginAnalytics.trackTeamAccountScreen()
            }
            setSyncEnabled()
            viewState.initView()
            if (isDeviceLocked) {
                viewState.prepareViewForSso()
            }
        }
    }

    /**
     * The bulk account response is applied before key saving begins; the team-with-personal-data
     * path below skips this step.
     */
    override fun onLoggedIn(authResponseModel: AuthResponseModel) {
        launch {
            bulkSyncInteractor.onBulkAccountResponse(authResponseModel.bulkAccountResponse)
            handleLoginResponse(authResponseModel)
        }
    }

    override fun onLoggedInToTeamWithPersonalData(authResponseModel: AuthResponseModel) {
        launch {
            handleLoginResponse(authResponseModel)
        }
    }

    /**
     * Also reached from onConfirmButtonClicked when the email is empty, so that case looks like a
     * failed login.
     */
    override fun onLoginFailed() {
        launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }
    }

    override fun onLoginMinimalVersionError(error: MinimalVersionErrorModel) {
        launch {
            viewState.hideProgressDialog()
            viewState.showPasswordFieldError(error.toString())
        }
    }

    override fun onClientNotAgreeServerPublicData() {
        launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }
    }

    override fun onSignInUnexpectedError() {
        launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }
    }

    /**
     * blockTime may be null and is passed to the view unchanged.
     */
    override fun onAuthIsBlocked(blockTime: Int?) {
        launch {
            viewState.hideProgressDialog()
            viewState.showLoginIsBlocked(blockTime)
        }
    }

    override fun onUserScheduledToDelete(message: String) {
        launch {
            viewState.hideProgressDialog()
            viewState.showUserScheduledToDeleteDialog(message)
        }
    }

    /**
     * Sends the email and the password, decoded as UTF-8, to the 2FA screen; its result returns
     * through onMasterPasswordRequireTwoFactorCodeSuccess.
     */
    override fun onLoginOTPError(error: AuthyTokenErrorModel) {
        launch {
            viewState.hideProgressDialog()
            viewState.showRequireTwoFactorVerificationScreen(email, password.toString(Charsets.UTF_8))
        }
    }

    /**
     * The message wording depends on whether SSO is connected. The progress dialog is hidden after
     * the error is shown, and only this failure logs a fixed analytics text.
     */
    override fun onSignInInvalidCredentials(message: String) {
        launch {
            if (isDeviceLocked) {
                viewState.showInvalidPassphraseError(message)
            } else {
                viewState.showInvalidPasswordError(message)
            }

            viewState.hideProgressDialog()
            loginAnalytics.logMessage("Invalid username/password")
        }
    }

    override fun appIsOutDated(message: String) {
        launch {
            viewState.hideProgressDialog()
            viewState.showPasswordFieldError(message)
        }
    }

    /**
     * The same details string is shown in the field and sent to analytics.
     */
    override fun onLoginError(details: String) {
        launch {
            viewState.hideProgressDialog()
            viewState.showPasswordFieldError(details)
            loginAnalytics.logMessage(details)
        }
    }

    override fun onKeyGenerationFail(message: String) {
        launch {
            viewState.hideProgressDialog()
            viewState.showPasswordFieldError(message)
        }
    }

    /**
     * The password is zeroed after ApiKeySaver has used it. Sessions are disconnected and the
     * stored flag and session token are cleared before sync starts, and the flow finishes as a
     * success only after that.
     */
    override fun onKeysGenerated() {
        launch {
            viewState.hideProgressDialog()
            clearPassword()
            sessionManagerHelper.disconnectAll()
            preferences.edit().remove("unauthorized_request").apply()
            TermiusStorage.getInstance().setSessionToken(null)

            AppComponent.getInstance().syncManager.startProfileAndBulkSync()

            viewState.finishFlowWithSuccess()
        }
    }

    /**
     * Not an override; it enables the SSO flag and ends the flow without the success result.
     */
    fun onTeamSSORequired() {
        launch {
            ssoSettings.enable()
            viewState.hideProgressDialog()
            viewState.finishFlow()
        }
    }

    /**
     * Retries with the credentials the interactor supplies. The progress dialog is left as it is,
     * so it stays up through the retry.
     */
    override fun onLegacyLoginRequired(credentials: LoginInteractor.AuthenticationCredentials) {
        launch {
            authInteractor.loginLegacy(credentials)
        }
    }

    override fun onCannotInitializeClientSession() {
        launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }
    }

    override fun onLoginNetworkError() {
        launch {
            viewState.hideProgressDialog()
            viewState.showNetworkError()
        }
    }

    /**
     * Runs directly, not through launch, so the flag is set before any queued handler reads it.
     */
    fun armBackPress() {
        isBackPressPending = true
        viewState.showContinueWithEmailUI(false)
    }

    /**
     * Stores the caller's array by reference, so a later clearPassword also zeroes the caller's
     * copy.
     */
    fun onPasswordEntered(password: ByteArray) {
        launch {
            this@MasterPasswordPresenter.password = password
        }
    }

    /**
     * Uses whatever email the presenter holds at the moment of the click.
     */
    fun onResetPasswordSubmitted() {
        launch {
            viewState.showProgressDialog()
            resetPasswordInteractor.resetPassword(email)
        }
    }

    override fun onResetPasswordSuccess() {
        launch {
            viewState.hideProgressDialog()
            viewState.showPasswordResetInstructionMessage()
        }
    }

    override fun onResetPasswordFailed(error: String) {
        launch {
            viewState.hideProgressDialog()
            viewState.showErrorSnackBar(error)
        }
    }

    override fun onResetPasswordError(e: Exception) {
        launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }
    }

    override fun onResetPasswordNetworkError(e: Exception) {
        launch {
            viewState.hideProgressDialog()
            viewState.showNetworkError()
        }
    }

    /**
     * The progress dialog stays up while the web view is open; it is hidden later by the token
     * callbacks or by onEnterpriseSsoFailed.
     */
    override fun onSuccessDomainSsoAuthUrl(url: String) {
        launch {
            viewState.showEnterpriseSsoWebView(url)
        }
    }

    override fun onFailedDomainSsoAuthUrl(error: String) {
        launch {
            viewState.hideProgressDialog()
            viewState.showErrorSnackBar(error)
        }
    }

    override fun onUnexpectedErrorDomainSsoAuthUrl() {
        launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }
    }

    override fun onNetworkExceptionDomainSsoAuthUrl() {
        launch {
            viewState.hideProgressDialog()
            viewState.showNetworkError()
        }
    }

    override fun onThrottledErrorDomainSsoAuthUrl(seconds: Int) {
        launch {
            viewState.hideProgressDialog()
            viewState.showThrottlingError(seconds)
        }
    }

    /**
     * Opens the sign-in screen with the token, the SSO_TYPE_DOMAIN constant and false.
     */
    override fun onSuccessSsoDomainToken(token: String) {
        launch {
            viewState.hideProgressDialog()
            viewState.showSsoDomainSignInScreen(token, SSO_TYPE_DOMAIN, false)
        }
    }

    override fun onFailedSsoDomainToken(error: String) {
        launch {
            viewState.hideProgressDialog()
            viewState.showErrorSnackBar(error)
        }
    }

    override fun onSuccessSsoDomainTokenNotExists() {
        launch {
            viewState.hideProgressDialog()
            viewState.showEnterpriseUserNotExist()
        }
    }

    override fun onSuccessSsoDomainTokenNotMigrated() {
        launch {
            viewState.hideProgressDialog()
            viewState.showEnterpriseUserNotMigrated()
        }
    }

    override fun onUnexpectedErrorSsoDomainToken() {
        launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }
    }

    override fun onNetworkExceptionSsoDomainToken() {
        launch {
            viewState.hideProgressDialog()
            viewState.showNetworkError()
        }
    }

    /**
     * For example, after armBackPress one back press restores the email UI and clears the flag,
     * and a second back press calls onConfirm.
     */
    fun onBackPressed() {
        launch {
            if (!isBackPressPending) {
                viewState.onConfirm()
            } else {
                isBackPressPending = false
                viewState.showContinueWithEmailUI(true)
            }
        }
    }

    /**
     * A non-empty email shows progress before the credentials go out. An empty email never reaches
     * the interactor.
     */
    fun onConfirmButtonClicked() {
        launch {
            if (email.isNotEmpty()) {
                viewState.showProgressDialog()
                startReLoginProcess()
            } else {
                onLoginFailed()
            }
        }
    }

    /**
     * The analytics session is ended before the SSO URL request is made.
     */
    fun onEnterpriseSSOClicked() {
        launch {
            loginAnalytics.endSession()
            viewState.showProgressDialog()
            domainSsoInteractor.getSsoUrl(email)
        }
    }

    /**
     * The progress dialog from onEnterpriseSSOClicked is still showing, and the token callbacks
     * hide it.
     */
    fun onEnterpriseSsoDataReceived(oneToken: String) {
        launch {
            domainSsoInteractor.authenticateWithToken(oneToken)
        }
    }

    /**
     * A null code skips the crash log, but the unexpected-error message is still shown.
     */
    fun onEnterpriseSsoFailed(code: Int?) {
        launch {
            viewState.hideProgressDialog()
            if (code != null) {
                CrashReporter.log("Enterprise SSO failed with $code")
            }
            viewState.showUnexpectedError()
        }
    }

    /**
     * The error is both shown and logged to analytics.
     */
    override fun onInvalidEmailDomainSsoAuthUrl(error: String) {
        launch {
            viewState.hideProgressDialog()
            viewState.showErrorSnackBar(error)
            loginAnalytics.logMessage(error)
        }
    }

    fun onForgotPasswordClicked() {
        launch {
            viewState.showResetPasswordPopupDialog(email)
        }
    }

    /**
     * The password is zeroed before logout and before the flow finishes.
     */
    fun onLogoutActionConfirmed() {
        launch {
            clearPassword()
            viewState.makeLogout()
            viewState.finishFlow()
        }
    }

    /**
     * Personal accounts get a data-loss warning listing local item counts from buildSyncSummary;
     * team accounts get a plain confirmation.
     */
    fun onLogoutButtonClicked() {
        launch {
            if (isPersonalAccount) {
                viewState.showDataLostWarning(buildSyncSummary())
            } else {
                viewState.showLogoutConfirmation()
            }
        }
    }

    /**
     * Progress is shown again because the 2FA screen took over. The embedded auth response then
     * follows the same key-saving path as a direct login.
     */
    fun onMasterPasswordRequireTwoFactorCodeSuccess(login2faAuthResponseModel: Login2faAuthResponseModel) {
        launch {
            viewState.showProgressDialog()
            handleLoginResponse(login2faAuthResponseModel.authResponseModel)
        }
    }

    /**
     * Every handler goes through this wrapper, so its work is tied to presenterScope and to the
     * presenter's lifecycle.
     */
    private fun launch(block: suspend CoroutineScope.() -> Unit) {
        presenterScope.launch(block = block)
    }

    // Continues the sign-in by generating and storing the account keys
    private fun handleLoginResponse(model: AuthResponseModel?) {
        // If the model or its apiKey is null, nothing is saved and no key callback is triggered
        // from here.
        launch {
            model?.apiKey?.let { ssoTokenInteractor.saveKey(it, email, password) }
        }
    }

    /**
     * Overwrites every byte with zero and keeps the array's length.
     */
    private fun clearPassword() {
        password.fill(0)
    }

    private fun setSyncEnabled() {
        TermiusStorage.getInstance().setSyncEnabled(true)
    }

    /**
     * Re-read from the checker on every access, so it reflects the current SSO state rather than
     * the state at construction.
     */
    private val isDeviceLocked: Boolean
        get() = sessionChecker.isSsoConnected

    /**
     * The credentials capture the current email and password reference before the nested coroutine
     * submits them.
     */
    private fun startReLoginProcess() {
        val credentials = LoginInteractor.AuthenticationCredentials(email, password)
        launch {
            authInteractor.submitCredentials(credentials)
        }
    }

    /**
     * Counts local items by category from a bulk model built against the last bulk sync time,
     * which defaults to an empty string. If building the model throws IllegalAccessException, the
     * exception is recorded and an empty summary is returned.
     */
    private fun buildSyncSummary(): String {
        val lastConnectionTime = preferences.getString("Last Synced Time for bulk", "")
        val bulkModel: BulkModel = try {
            val bulkCreator = BulkModelCreator()
            bulkCreator.getBulkModel(false, AppComponent.getInstance(), lastConnectionTime)
        } catch (e: IllegalAccessException) {
            CrashReporter.recordException(e)
            return ""
        }
        val data = StringBuilder()
        // Each suffix lines up by index with the counts list below, eleven entries each, so both
        // lists must change together.
        val ending = arrayOf(" groups, ", " hosts, ", " known hosts, ", " snippets, ", " rules, ", " proxies, ", " ssh configs, ", " identities, ", " keys, ", " tags, ", " telnet configs, ")
        val counts: MutableList<Int?> = ArrayList()
        counts.add(bulkModel.groups.size)
        counts.add(bulkModel.hosts.size)
        counts.add(bulkModel.knownHosts.size)
        counts.add(bulkModel.mSnippetBulks.size)
        counts.add(bulkModel.pfRules.size)
        counts.add(bulkModel.proxies.size)
        counts.add(bulkModel.sshConfigs.size)
        counts.add(bulkModel.sshIdentities.size)
        counts.add(bulkModel.sshKeys.size)
        counts.add(bulkModel.tags.size)
        counts.add(bulkModel.telnetConfigs.size)
        for (i in counts.indices) {
            val value = counts[i]
            // Zero counts are skipped. For example, 2 groups, 1 key and nothing else gives "2
            // groups, 1 keys, Autocomplete suggestions".
            if (value != 0) {
                data.append(value)
                data.append(ending[i])
            }
        }
        // Always appended, so an account with no items yields just "Autocomplete suggestions".
        data.append("Autocomplete suggestions")
        return data.toString()
    }

    companion object {
        /**
         * Passed to showSsoDomainSignInScreen from onSuccessSsoDomainToken.
         */
        private const val SSO_TYPE_DOMAIN = 3
    }
}
