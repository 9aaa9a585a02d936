/*
 * Drives a login screen through its e-mail, password and enterprise steps, and signs in by e-mail
 * and password, Google, Apple or enterprise single sign-on, turning each outcome into calls on
 * LoginView. User actions arrive through the public on… methods, which start work in
 * LoginInteractor, GoogleAuthUseCase, SsoLoginUseCase, EnterpriseSsoUseCase or ApiKeyAuthSaver,
 * and the results come back through the overridden callbacks of this same object. A credential
 * login runs onLoggedIn → continueLogin → saveKey → onKeysGenerated, which ends by finishing the
 * screen. The email, password and loginState fields are shared by all of these steps. Nearly every
 * handler does its work inside presenterScope.launch, so view and field updates run in coroutines
 * tied to the presenter's lifetime.
 */
package com.server.auditor.ssh.client.presenters.auth

import android.content.Intent
import app.analytics.AnalyticsBridge
import app.analytics.LocalDataCounterRepository
import app.repo.AppApiKeyRepository
import app.repo.ApiRepository
import app.repo.LocalDataClearRepository
import app.repo.SrpClient
import app.auth.views.LoginState
import app.auth.views.LoginView
import app.security.token.EnterpriseSsoUseCase
import app.security.token.GoogleAuthUseCase
import app.security.token.LoginInteractor
import app.security.token.SsoLoginUseCase
import app.sync.SyncActivator
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.AppSettings
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.presenters.welcome.WelcomeScreenPresenter
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserPlanModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import app.util.AsyncOnlineChecker
import app.auth.models.LoginDataSource
import device.MobileDeviceFactory
import featureflags.ApiClient
import featureflags.EnterpriseClient
import featureflags.GoogleAuthClient
import featureflags.LoginApiRepository
import featureflags.SsoClient
import inappmessage.AuthCallbacks
import keys.storage.ApiKeyAuthSaver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import moxy.MvpPresenter
import moxy.presenterScope
import session.control.SessionDisconnector
import analytics.AnalyticsConstants
import analytics.AnalyticsTracker

/**
 * Each use case built below receives this presenter as its callback, so the class implements all
 * six listener interfaces and results from every flow return to this one object.
 */
class LoginPresenter(
    private val featureType: Int,
    internal var email: String,
    private val needSyncKeysAndPasswords: Boolean,
) : MvpPresenter<LoginView>(),
    AuthCallbacks.Listener,
    GoogleAuthUseCase.Callback,
    SsoLoginUseCase.Callback,
    LoginInteractor.LoginCallback,
    ApiKeyAuthSaver.KeyGenerationCallback,
    EnterpriseSsoUseCase.Callback {

    /**
     * Raw password bytes set by onPasswordEntered. The field starts empty, and continueLogin
     * treats an empty array as a missing password and fails the login.
     */
    private var password: ByteArray = ByteArray(0)
    /**
     * onBackPressed closes the screen only from the e-mail step; any other step first returns to it.
     */
    internal var loginState: LoginState = LoginState.Email
    /**
     * A counter over the app's database adapters, run on Dispatchers.IO. In this class it is used
     * only as a LoginInteractor dependency.
     */
    private val dbAdapters = LocalDataCounterRepository(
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
        AppComponent.getInstance().lastConnectionDBAdapter,
    )
    /**
     * An analytics bridge, not a store. onFirstViewAttach ends its session, and several error
     * handlers log messages through it.
     */
    private val sessionStorage = AnalyticsBridge(
        AnalyticsTracker.getInstance()
    )
    /**
     * Runs the credential login through submitCredentials, and loginLegacy when
     * onLegacyLoginRequired asks for it. It reports through callbacks on this presenter.
     */
    private val loginUseCase: LoginInteractor = LoginInteractor(
        LoginDataSource(),
        LoginApiRepository(
            AppServices.instance.apiKeyHolder,
            AppServices.instance.fixedPoolExecutor,
            AppServices.instance.gson
        ),
        dbAdapters,
        SrpClient(),
        ApiRepository(),
        MobileDeviceFactory(MobileDeviceHelper(), AppSettings.getInstance().keyValueStorage),
        AppApiKeyRepository(AppSettings.getInstance().keyValueStorage, AppSettings.getInstance()),
        LocalDataClearRepository(AnalyticsTracker.getInstance(), Dispatchers.Main),
        this,
    )
    /**
     * In this class it is only used for resetPassword. The Google sign-in itself is started by the
     * view through tryToAuthenticateWithGoogle.
     */
    private val googleAuthUseCase = GoogleAuthUseCase(
        GoogleAuthClient(
            AppServices.instance.apiKeyHolder,
            AppServices.instance.fixedPoolExecutor,
        ),
        this,
    )

    /**
     * Exchanges a provider token and e-mail for a login through signIn, which is called only from
     * proceedSingleSignOn.
     */
    private val ssoLoginUseCase = SsoLoginUseCase(
        SsoClient(
            AppServices.instance.apiKeyHolder,
            AppServices.instance.fixedPoolExecutor,
            AppServices.instance.gson
        ),
        this,
    )

    /**
     * Receives the API key from continueLogin, with this presenter passed as its
     * KeyGenerationCallback.
     */
    private val teamLoginUseCase = ApiKeyAuthSaver(AppSettings.getInstance().keyValueStorage, this)
    /**
     * This wrapper and the sync wrapper on the next line are used only in onKeysGenerated.
     */
    private val sessionManagerWrapper = SessionDisconnector(SessionManager.getInstance())
    private val syncServiceWrapper = SyncActivator(AppComponent.getInstance().syncServiceHelper)

    /**
     * Internal, so code elsewhere in the module can reach it. Here it only runs
     * authenticateWithToken in onEnterpriseSsoDataReceived.
     */
    internal val enterpriseSsoUseCase = EnterpriseSsoUseCase(
        ApiClient(
            AppServices.instance.apiKeyHolder,
            AppServices.instance.fixedPoolExecutor,
            AppServices.instance.gson
        ),
        EnterpriseClient(
            AppServices.instance.apiKeyHolder,
            AppServices.instance.fixedPoolExecutor,
            AppServices.instance.gson
        ),
        this,
    )

    private val analyticsTracker = AnalyticsTracker.getInstance()

    /**
     * The shared last step of the Google and Apple paths. It shows progress, has the view sign the
     * Firebase manager out, then passes the token, e-mail and type to ssoLoginUseCase. The Google
     * path passes type 1 and the Apple path type 2. Both callers already run inside
     * presenterScope, so the view calls here run in their coroutine.
     */
    private fun proceedSingleSignOn(ssoToken: String, ssoEmail: String, ssoType: Int) {
        viewState?.showProgressDialog()
        viewState?.makeFirebaseAuthManagerSignedOut()
        presenterScope.launch {
            ssoLoginUseCase.signIn(ssoToken, ssoEmail, ssoType)
        }
    }

    /**
     * Stores true under WelcomeScreenPresenter.screenSource. SharedPreferences.apply() writes in
     * the background, so the method returns before the value reaches disk.
     */
    private fun markWelcomeScreenShown() {
        AppSettings.getInstance().sharedPreferences
            .edit()
            .putBoolean(WelcomeScreenPresenter.screenSource, true)
            .apply()
    }

    /**
     * Shows progress and disables the input fields before submitting. The login failure callbacks
     * below turn the inputs back on with updateInputFieldsEnabling(true). The credentials take the
     * current email and the current password array as they are at call time.
     */
    internal fun startLoginProcess() {
        viewState?.showProgressDialog()
        viewState?.updateInputFieldsEnabling(false)
        val credentials = LoginInteractor.AuthenticationCredentials(
            username = email,
            encodedPasswordByteArray = password,
        )
        presenterScope.launch {
            loginUseCase.submitCredentials(credentials)
        }
    }

    /**
     * Completes a successful credential login. It needs the e-mail and the password still in
     * memory. If either is empty, it reports onLoginFailed instead; this happens, for example, on
     * a second call, because the first call detaches the password. Otherwise it records account
     * info for analytics, copies the account's SSO, crypto-migration and pro-mode flags into
     * settings, and starts saving the API key.
     */
    internal fun continueLogin(model: AuthResponseModel) {
        if (password.isEmpty() || email.isEmpty()) {
            onLoginFailed()
            return
        }
        // Sync is disabled before any of the account settings below are written.
        TermiusApplication.setSyncEnabled(false)
        AnalyticsTracker.getInstance().setAccountInfo(
            email,
            model.bulkAccountResponse.account?.let {
                UserPlanModel(
                    planType = it.planType,
                    userId = it.userId
                )
            },
            AnalyticsConstants.LoginType.EMAIL,
        )
        // Local copies are taken because the fields can change before the launched saveKey runs.
        // The password field is replaced just below, and onEmailEntered can reassign email.
        val requestEmail = email
        val requestPassword = password

        val key = model.apiKey
        // The password bytes are handed over to the key saver, so the field is only detached here.
        password = ByteArray(0)

        val userId = model.bulkAccountResponse.account?.userId

        // Settings are written and the key saved only when the response carries both an apiKey and
        // an account userId. If either is null, nothing below runs.
        key?.let { receivedApiKey ->
            userId?.let { id ->
                AppSettings.getInstance().setSsoEnabled(
                    model.bulkAccountResponse.account?.hasSSO ?: false
                )
                // True only when the account's feature-toggle flags contain that exact string. A
                // missing account, toggles object or flags list all give false.
                AppSettings.getInstance().setNewCryptoMigrationAvailable(
                    model.bulkAccountResponse.account?.featureToggles?.flags?.contains("new_crypto_migration_available") == true
                )
                AppSettings.getInstance().setProMode(model.bulkAccountResponse.account?.proMode ?: false)
                presenterScope.launch {
                    // A response without a team passes 0 as the team id. The password passed here
                    // is the array detached above, not the field.
                    teamLoginUseCase.saveKey(receivedApiKey, requestEmail, model.bulkAccountResponse.team?.id ?: 0, requestPassword)
                }
            }
        }
    }

    /**
     * Runs on every attach, including after the view is recreated. The presenter outlives the
     * view, so the e-mail field is refilled from the presenter's value.
     */
    override fun attachView(view: LoginView) {
        super.attachView(view)
        presenterScope.launch {
            viewState?.updateEmailField(email)
        }
    }

    /**
     * Runs once per presenter, unlike attachView. It ends the analytics session, sets up the view
     * and SSO, then shows the current step, which is Email for a new presenter.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            sessionStorage.endSession()
            viewState?.initView()
            viewState?.initSSO()
            viewState?.showLoginState(loginState)
        }
    }

    /**
     * Overwrites the array currently held in password in place and does not replace the field.
     * After continueLogin has detached the password, this only clears an empty array.
     */
    private fun zeroPassword() {
        password.fill(0)
    }

    /**
     * Login does not start directly here. The online check receives a result handler built around
     * this presenter.
     */
    fun onLoginButtonClicked() {
        presenterScope.launch {
            AsyncOnlineChecker.checkOnlineAsync(LoginBoolResultHandler(this@LoginPresenter))
        }
    }

    override fun onFirebaseSignInRequire(firebaseToken: String, type: Int, isNew: Boolean) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.showSingleSignOnSignInScreen(firebaseToken, featureType, needSyncKeysAndPasswords)
        }
    }

    override fun onFirebaseAuthWarning(message: String) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.showErrorSnackBar(message)
        }
    }

    /**
     * All 2FA success handling is delegated to twoFactorSuccessCoroutine, with this presenter as
     * argument.
     */
    fun onLogin2faResponse(login2faAuthResponseModel: Login2faAuthResponseModel) {
        presenterScope.launch { twoFactorSuccessCoroutine(login2faAuthResponseModel, this@LoginPresenter) }
    }

    /**
     * Clears the previous array before storing the new one, so the old password bytes are
     * overwritten. The new array is stored by reference, so a later zeroPassword also overwrites
     * the caller's array.
     */
    fun onPasswordEntered(password: ByteArray) {
        presenterScope.launch {
            this@LoginPresenter.zeroPassword()
            this@LoginPresenter.password = password
        }
    }

    override fun onThrottledErrorDomainSsoAuthUrl(errorCode: Int) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showThrottlingError(errorCode)
        }
    }

    fun onRequestEmailEsso() {
        presenterScope.launch {
            loginState = LoginState.Enterprise
            viewState?.showLoginState(loginState)
        }
    }

    /**
     * Uses the e-mail typed in the reset dialog, not the email field. The reset-password callbacks
     * below only hide progress and show a message; none of them change input enabling.
     */
    fun onResetPasswordSubmit(email: String) {
        presenterScope.launch {
            viewState?.showProgressDialog()
            googleAuthUseCase.resetPassword(email)
        }
    }

    /**
     * The intent may be null and is forwarded to the view unchanged.
     */
    fun onSignOnWithGoogleDataReceived(intent: Intent?) {
        presenterScope.launch {
            viewState?.showProgressDialog()
            viewState?.startGoogleSignOnProcess(intent)
        }
    }

    /**
     * Resumes through continueLogin after the team setup screen. It relies on email and password
     * still being set; if either is empty, continueLogin reports onLoginFailed.
     */
    fun onTeamSetupRequestFinished(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            viewState?.showProgressDialog()
            viewState?.updateInputFieldsEnabling(false)
            continueLogin(authResponseModel)
        }
    }

    override fun onSuccessSsoDomainTokenNotMigrated() {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showEnterpriseUserNotMigrated()
        }
    }

    override fun onSignInUnexpectedError() {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showUnexpectedError()
        }
    }

    override fun onFirebaseDetectActionThrottled(errorCode: Int) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.showThrottlingError(errorCode)
        }
    }

    /**
     * The generic failure path. continueLogin also calls it directly when email or password is
     * empty.
     */
    override fun onLoginFailed() {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showUnexpectedError()
        }
    }

    override fun onUnexpectedErrorDomainSsoAuthUrl() {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showUnexpectedError()
        }
    }

    override fun onResetPasswordFailed(error: String) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.showErrorSnackBar(error)
        }
    }

    /**
     * Leaves the progress dialog and the disabled inputs as startLoginProcess set them, because
     * continueLogin goes on to save the key.
     */
    override fun onLoggedIn(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            continueLogin(authResponseModel)
        }
    }

    /**
     * Progress and input state are left as they are while the enterprise web view is shown.
     * onEnterpriseSsoFailed is one path that restores them.
     */
    override fun onSuccessDomainSsoAuthUrl(url: String) {
        presenterScope.launch {
            viewState?.showEnterpriseSsoWebView(url)
        }
    }

    /**
     * attempt may be null and is passed to the dialog unchanged.
     */
    override fun onAuthIsBlocked(attempt: Int?) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showLoginBlockedDialog(attempt)
        }
    }

    /**
     * The view shows the server message, while the analytics log receives a fixed text instead.
     */
    override fun onSignInInvalidCredentials(message: String) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showInvalidCredentialsError(message)
            sessionStorage.logMessage("Invalid username/password")
        }
    }

    override fun onFirebaseAuthCanceled() {
        presenterScope.launch {
            viewState?.hideProgressDialog()
        }
    }

    override fun onUnexpectedErrorSsoDomainToken() {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showUnexpectedError()
        }
    }

    override fun onNetworkExceptionSsoDomainToken() {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showNetworkError()
        }
    }

    override fun onResetPasswordNetworkError(e: Exception) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.showNetworkError()
        }
    }

    override fun onLoginNetworkError() {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showNetworkError()
        }
    }

    /**
     * The snackbar text is the error model's toString().
     */
    override fun onLoginMinimalVersionError(error: MinimalVersionErrorModel) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showErrorSnackBar(error.toString())
        }
    }

    override fun onCannotInitializeClientSession() {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showUnexpectedError()
        }
    }

    override fun onNetworkExceptionDomainSsoAuthUrl() {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showNetworkError()
        }
    }

    override fun onFailedSsoDomainToken(error: String) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showErrorSnackBar(error)
        }
    }

    override fun onFirebaseNetworkErrorOccurred() {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.showNetworkError()
        }
    }

    /**
     * Signs the Google client out through the view before handing the token to
     * proceedSingleSignOn.
     */
    override fun onGoogleAuthSuccess(token: String, email: String) {
        presenterScope.launch {
            viewState?.makeGoogleClientSignedOut()
            proceedSingleSignOn(token, email, 1)
        }
    }

    override fun onSuccessSsoDomainTokenNotExists() {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showEnterpriseUserNotExist()
        }
    }

    override fun onResetPasswordSuccess() {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.showResetPasswordLinkSuccessfullySent()
        }
    }

    /**
     * Stops the login at the team setup screen. onTeamSetupRequestFinished takes an
     * AuthResponseModel and resumes through continueLogin.
     */
    override fun onLoggedInToTeamWithPersonalData(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showTeamRequestSetupScreen(authResponseModel)
        }
    }

    override fun onFailedDomainSsoAuthUrl(error: String) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showErrorSnackBar(error)
        }
    }

    /**
     * The error model's content is not read. The OTP error alone re-enables the inputs and opens
     * the code screen.
     */
    override fun onLoginOTPError(error: AuthyTokenErrorModel) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            // The code screen receives the current email and the stored password bytes (the hex of
            // the typed password) decoded as UTF-8.
            viewState?.showRequireTwoFactorVerificationScreen(email, String(password, Charsets.UTF_8))
        }
    }

    override fun onGoogleAuthFailed(error: String) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.showErrorSnackBar(error)
        }
    }

    override fun appIsOutDated(message: String) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showErrorSnackBar(message)
        }
    }

    /**
     * The same details text is both shown to the user and logged through the analytics bridge.
     */
    override fun onLoginError(details: String) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showErrorSnackBar(details)
            sessionStorage.logMessage(details)
        }
    }

    fun onAppleAuthFailed(error: String) {
        presenterScope.launch {
            viewState?.showErrorSnackBar(error)
        }
    }

    /**
     * The password field was already detached in continueLogin, so another attempt needs
     * onPasswordEntered again; without it, continueLogin reports onLoginFailed.
     */
    override fun onKeyGenerationFail(message: String) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showKeyGenerationError(message)
        }
    }

    /**
     * The last success step, in this order: activate(false) on the sync wrapper, disconnectAll on
     * the session wrapper, clear the password bytes, track the event, finish the view, then mark
     * the welcome screen as shown.
     */
    override fun onKeysGenerated() {
        presenterScope.launch {
            syncServiceWrapper.activate(false)
            sessionManagerWrapper.disconnectAll()
            zeroPassword()
            analyticsTracker.trackKeysGenerated()
            viewState?.finishWithSuccess()
            markWelcomeScreenShown()
        }
    }

    override fun onRequestFailed() {
    }

    fun onAppleAuthSuccess(token: String, email: String) {
        presenterScope.launch {
            proceedSingleSignOn(token, email, 2)
        }
    }

    /**
     * Forwards the domain token along with the constructor's featureType and
     * needSyncKeysAndPasswords.
     */
    override fun onSuccessSsoDomainToken(token: String) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showSsoDomainSignInScreen(token, featureType, needSyncKeysAndPasswords)
        }
    }

    fun onAppleSignInButtonClicked() {
        presenterScope.launch {
            viewState?.tryToAuthenticateWithApple()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            if (loginState == LoginState.Email) {
                viewState?.navigateUp()
            } else {
                loginState = LoginState.Email
                viewState?.showLoginState(loginState)
            }
        }
    }

    /**
     * Resubmits the same credentials object through loginLegacy, so the results reach the same
     * login callbacks.
     */
    override fun onLegacyLoginRequired(credentials: LoginInteractor.AuthenticationCredentials) {
        presenterScope.launch {
            loginUseCase.loginLegacy(credentials)
        }
    }

    fun onSsoModeChanged(enabled: Boolean) {
        presenterScope.launch { commonLoginBulkPasteCoroutine(enabled, this@LoginPresenter) }
    }

    /**
     * Moves from the e-mail step to the password step without checking the e-mail value.
     */
    fun onContinueWithEmailClicked() {
        presenterScope.launch {
            loginState = LoginState.Password
            viewState?.showLoginState(loginState)
        }
    }

    override fun onUserScheduledToDelete(message: String) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showErrorSnackBar(message)
        }
    }

    /**
     * Only stores the value. attachView refills the field from it, and startLoginProcess reads it
     * at submit time.
     */
    fun onEmailEntered(newEmail: String) {
        presenterScope.launch {
            email = newEmail
        }
    }

    override fun onClientNotAgreeServerPublicData() {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showUnexpectedError()
        }
    }

    override fun onFirebaseSignUpRequire(firebaseToken: String, email: String, type: Int) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            // featureType and needSyncKeysAndPasswords are forwarded unchanged from the constructor.
            viewState?.showSingleSignOnSignUpScreen(email, firebaseToken, featureType, type, needSyncKeysAndPasswords)
        }
    }

    /**
     * Analytics is tracked before the online check, so the event is recorded even when the check
     * later fails.
     */
    fun onEnterpriseSignInButtonClicked() {
        presenterScope.launch {
            analyticsTracker.trackEnterpriseSignIn()
            AsyncOnlineChecker.checkOnlineAsync(EnterpriseSignInHandler(this@LoginPresenter))
        }
    }

    override fun onInvalidEmailDomainSsoAuthUrl(error: String) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.updateInputFieldsEnabling(true)
            viewState?.showErrorSnackBar(error)
            sessionStorage.logMessage(error)
        }
    }

    /**
     * The token returned by the enterprise web flow is passed straight to authenticateWithToken.
     */
    fun onEnterpriseSsoDataReceived(oneToken: String) {
        presenterScope.launch {
            enterpriseSsoUseCase.authenticateWithToken(oneToken)
        }
    }

    /**
     * A null code is not logged. In both cases the dialog closes and the inputs are re-enabled
     * without any message to the user.
     */
    fun onEnterpriseSsoFailed(code: Int?) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            code?.let {
                Logger.log("Enterprise SSO failed with $it")
            }
            viewState?.updateInputFieldsEnabling(true)
        }
    }

    override fun onResetPasswordError(e: Exception) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.showUnexpectedError()
        }
    }

    /**
     * The reset dialog is prefilled with the current email field, which may be empty.
     */
    fun onForgotPasswordButtonClicked() {
        presenterScope.launch {
            viewState?.showResetPasswordDialog(email)
        }
    }

    override fun onFirebaseDetectActionFailed(error: String) {
        presenterScope.launch {
            viewState?.hideProgressDialog()
            viewState?.showErrorSnackBar(error)
        }
    }

    fun onGoogleSignInButtonClicked() {
        presenterScope.launch {
            viewState?.tryToAuthenticateWithGoogle()
        }
    }

    companion object
}
