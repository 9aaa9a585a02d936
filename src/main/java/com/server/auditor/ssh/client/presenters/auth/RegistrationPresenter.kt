/*
 * Drives the screen where a user sets an email and password, either to create an account or, after
 * sign-up, to log in with the same credentials, and also handles Google and Apple single sign-on.
 * View events arrive as public on-methods. Each step hands work to an interactor built in init.
 * Results come back through the callback interfaces this class implements, and every callback
 * posts its view updates in presenterScope. A sign-up runs in this order: reCaptcha success,
 * startSignUpProcess, onSuccess, startLoginProcess, onLoggedIn, continueLogin, saveKey, and
 * finally onKeysGenerated. The password is held in a mutable ByteArray that the presenter
 * overwrites with zeros when leaving the screen or finishing.
 */
package com.server.auditor.ssh.client.presenters.auth

import analytics.AnalyticsConstants
import analytics.AnalyticsTracker
import android.content.Intent
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.nulabinc.zxcvbn.Strength
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.onboarding.WelcomeScreen
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserPlanModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import app.auth.models.LoginDataSource
import grpc.SignUpDataSource
import app.crypto.HashUtils
import device.MobileDeviceFactory
import featureflags.LoginApiRepository
import featureflags.SsoClient
import featureflags.SsoStatusChecker
import inappmessage.AuthCallbacks
import app.interactor.PasswordStrengthInteractor
import java.util.Arrays
import keys.storage.ApiKeyAuthSaver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.analytics.LocalDataCounterRepository
import app.security.token.LoginInteractor
import app.security.token.SignUpSrpPresenter
import app.security.token.SsoLoginUseCase
import moxy.MvpPresenter
import moxy.presenterScope
import app.repo.ApiRepository
import app.repo.AppApiKeyRepository
import app.repo.LocalDataClearRepository
import app.repo.SrpClient
import session.control.SessionDisconnector
import app.settings.IdentitySyncSettings
import app.sync.SyncActivator
import app.auth.views.PasswordSetupView

class RegistrationPresenter(
    private var flowType: Int,
    internal var email: String,
    private var isSignUp: Boolean,
    private val isEmailLocked: Boolean
) : MvpPresenter<PasswordSetupView>(), SignUpSrpPresenter.SignUpCallback,
    LoginInteractor.LoginCallback,
    ApiKeyAuthSaver.KeyGenerationCallback,
    AuthCallbacks.Listener,
    SsoLoginUseCase.Callback,
    PasswordStrengthInteractor.Callback {

    /**
     * Starts as an empty array. onPasswordEntered zeroes the old array before taking ownership of
     * the caller's array. Later zeroing happens in place, so the length stays the same.
     */
    internal var password = ByteArray(0)
    /**
     * Holds the zxcvbn score (0 to 4) from the latest onScoreUpdated. Until the first update it
     * stays 0, which keeps the form unsubmittable.
     */
    private var score = 0
    /**
     * Holds the coroutine for the most recently entered password. onPasswordEntered cancels it
     * before starting a new one, so stale analysis never finishes after newer input.
     */
    private var job: Job? = null

    private val analyticsTracker = AnalyticsTracker.getInstance()

    private val signUpInteractor: SignUpSrpPresenter
    private val loginInteractor: LoginInteractor
    private val signInInteractor: SsoLoginUseCase
    private val firebaseInteractor: ApiKeyAuthSaver
    internal val hibpChecker: PasswordStrengthInteractor
    private val sessionManager: SessionDisconnector
    private val syncRepository: SyncActivator
    private val keyExchange: IdentitySyncSettings
    private val dbAdapters: LocalDataCounterRepository

    /**
     * Overwrites the array with zeros without resizing it. After this, isPasswordEmpty is still
     * false for any password that was not empty.
     */
    private fun zeroPassword() {
        Arrays.fill(password, 0)
    }

    /**
     * Only a sign-up records credentials with the tracker. In a plain login this does nothing.
     */
    private fun saveLocalCredentials() {
        if (!isSignUp) return
        analyticsTracker.saveCredentials(email, flowType)
    }

    // Only the onboarding flow (109) carries a setup choice.
    val pendingSetupChoice: String?
        get() = if (flowType == 109)
            savedSetupChoice else null

    /**
     * If nothing was saved during onboarding, this falls back to "Baseline". As a result,
     * pendingSetupChoice is never null for flow 109.
     */
    private val savedSetupChoice: String
        get() {
            val setup = WelcomeScreen.getSavedSetupChoice()
            return setup ?: "Baseline"
        }

    /**
     * Rejects empty and whitespace-only input such as "   ". No other format check is made here.
     */
    private val isEmailValid: Boolean
        get() = !(email.isEmpty() || email.isBlank())

    private val isPasswordEmpty: Boolean
        get() = password.isEmpty()

    /**
     * The submit threshold is a zxcvbn score of 3 or more. For example, score 2 keeps the button
     * disabled, while 3 or 4 allows it if the other two conditions hold.
     */
    private val hasEnoughAttempts: Boolean
        get() = score >= 3

    /**
     * The property has no backing field. The getter recomputes the condition on every read, and
     * the setter only forwards its argument to the view. The `canSubmitForm = canSubmitForm`
     * pattern used below therefore means "recompute and push to the register button".
     */
    private var canSubmitForm: Boolean
        private get() = !isPasswordEmpty && hasEnoughAttempts && isEmailValid
        private set(canSubmit) {
            viewState.updateRegisterButtonEnabling(canSubmit)
        }

    /**
     * Clears the tracker's pending setup only for flow 109. Every other flow returns immediately.
     */
    private fun clearPendingLogin() {
        if (flowType != 109) return
        analyticsTracker.clearPendingSetup()
    }

    /**
     * Runs once, when the first view attaches. It sets up the screen's initial visibility before
     * any input arrives.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        clearPendingLogin()
        viewState.initView()
        viewState.showHIBPCheckingError()

        val setupChoice = pendingSetupChoice
        // The continue-without-account button is shown only for flow 109, because only there is
        // setupChoice non-null, and only when the choice is not "NextToPickYourSetup". For
        // example, flow 109 with no saved choice gives "Baseline", so the button is visible; flow
        // 120 gives null, so it is hidden.
        val useHibp = setupChoice == "NextToPickYourSetup"
        viewState.updateContinueWithoutAccountVisibility(!useHibp && setupChoice != null)
        viewState.setConfirmVisible(false)
        viewState.initSSO()

        // Only flows 120 and 121 get a special subtitle. Any other value keeps the default one.
        when (flowType) {
            120 -> viewState.showSubtitleForQuickImportRequest()
            121 -> viewState.showSubtitleForBackUpAndSyncRequest()
        }

        // The why-create-account section is shown for every flow except 109. Flow 109 shows it
        // only when its saved choice is "NextToPickYourSetup".
        val showPassword = flowType != 109 ||
            savedSetupChoice == "NextToPickYourSetup"
        viewState.updateWhyCreateAccountSectionVisibility(showPassword)
    }

    /**
     * This runs on every attach, not just the first, so a recreated view gets the current email
     * back.
     */
    override fun attachView(view: PasswordSetupView) {
        super.attachView(view)
        viewState.updateEmailField(email)
    }

    fun onEmailInputGotFocus() {
        presenterScope.launch { viewState.updateWhyCreateAccountCardVisibility(false) }
    }

    /**
     * A passed reCaptcha is the only path into sign-up. The token is forwarded unchanged to the
     * sign-up request.
     */
    fun onReCaptchaSuccess(reCaptchaToken: String) {
        presenterScope.launch { proceedSignUp(reCaptchaToken) }
    }

    /**
     * Inputs stay disabled from here until a failure callback re-enables them or onKeysGenerated
     * finishes the flow.
     */
    private fun proceedSignUp(reCaptchaToken: String) {
        viewState.showProgressDialog()
        viewState.updateInputFieldsEnabling(false)
        startSignUpProcess(reCaptchaToken)
    }

    fun onReCaptchaFailure() {
        presenterScope.launch { viewState.showReCaptchaError() }
    }

    /**
     * The SignUpCallback failure handlers from here to onDone share one pattern: hide progress,
     * re-enable inputs, then show the error that fits the case.
     */
    override fun onError(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showEmailFieldError(message)
        }
    }

    override fun onFinished() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showUnexpectedError()
        }
    }

    override fun onInfo(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showExistingAccountDialog()
        }
    }

    override fun onStatusChanged(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showErrorSnackBar(message)
        }
    }

    override fun onCancelled() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showAuthBlockedDialog(null)
        }
    }

    override fun onDone() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showNetworkError()
        }
    }

    /**
     * Treats an SRP failure like onFinished, so the user sees the same unexpected-error state.
     */
    override fun onSrpFailed() {
        presenterScope.launch {
            onFinished()
        }
    }

    /**
     * Sign-up succeeded, so the presenter logs in immediately with the same email and password.
     * Credentials and sync-identity settings are written before the login starts.
     */
    override fun onSuccess() {
        presenterScope.launch {
            saveLocalCredentials()
            keyExchange.setSyncIdentities(isEmailLocked)
            startLoginProcess()
        }
    }

    override fun onLoggedIn(authResponseModel: AuthResponseModel) {
        presenterScope.launch { continueLogin(authResponseModel) }
    }

    override fun onLoginNetworkError() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showNetworkError()
        }
    }

    override fun onLoginError(details: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showEmailFieldError(details)
        }
    }

    /**
     * Signs the Google client out before the single sign-on starts. Provider 1 marks Google here,
     * and onAppleAuthSuccess passes 2 for Apple.
     */
    override fun onGoogleAuthSuccess(token: String, email: String) {
        presenterScope.launch {
            viewState.makeGoogleClientSignedOut()
            proceedSingleSignOn(token, email, 1)
        }
    }

    override fun onGoogleAuthFailed(error: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showErrorSnackBar(error)
        }
    }

    fun onAppleAuthSuccess(token: String, email: String) {
        presenterScope.launch { proceedSingleSignOn(token, email, 2) }
    }

    fun onAppleAuthFailed(error: String) {
        presenterScope.launch {
            viewState.showErrorSnackBar(error)
        }
    }

    fun onSignOnWithGoogleDataReceived(intent: Intent?) {
        presenterScope.launch {
            viewState.showProgressDialog()
            viewState.startGoogleSignOnProcess(intent)
        }
    }

    fun onAppleSignInButtonClicked() {
        presenterScope.launch { viewState.navigateUp() }
    }

    /**
     * The email is stored before the button state is recomputed, so isEmailValid sees the new
     * value. The confirm control follows plain emptiness, whereas the register button also rejects
     * blank input.
     */
    fun onEmailEntered(newEmail: String) {
        presenterScope.launch {
            email = newEmail
            canSubmitForm = canSubmitForm
            viewState.setConfirmVisible(newEmail.isNotEmpty())
        }
    }

    /**
     * Hands the current email, flow and lock flag to the login screen, then clears and zeroes the
     * password.
     */
    fun onAcceptExistingAccountDialog() {
        presenterScope.launch {
            viewState.showLoginScreen(email, flowType, isEmailLocked)
            viewState.clearPasswordInputField()
            zeroPassword()
        }
    }

    /**
     * Zeroes the password before leaving for the free success screen, so no password bytes stay in
     * memory along that path.
     */
    fun onContinueWithoutAccountButtonClicked() {
        presenterScope.launch {
            analyticsTracker.trackContinueWithoutAccount()
            viewState.clearPasswordInputField()
            zeroPassword()
            viewState.showFreeSuccessScreen()
        }
    }

    fun onAlreadyHaveAnAccountButtonClicked() {
        presenterScope.launch {
            zeroPassword()
            viewState.showLoginScreen(email, flowType, isEmailLocked)
            viewState.clearPasswordInputField()
        }
    }

    fun onRegisterButtonClicked() {
        presenterScope.launch { viewState.showReCaptcha() }
    }

    fun onPasswordRequirementNoteClicked() {
        presenterScope.launch { viewState.openPasswordRequirementLink() }
    }

    /**
     * Shows progress and signs the Firebase auth manager out, then calls signIn. The result comes
     * back through the onFirebase* and onSignIn* callbacks, each of which hides the progress
     * dialog.
     */
    private fun proceedSingleSignOn(apiKey: String, email: String, provider: Int) {
        viewState.showProgressDialog()
        viewState.makeFirebaseAuthManagerSignedOut()
        presenterScope.launch {
            signInInteractor.signIn(apiKey, email, provider)
        }
    }

    /**
     * The local `password` shadows the field and holds the HashUtils-converted bytes. Those bytes
     * are what get checked and passed to saveKey.
     */
    private fun continueLogin(authResponse: AuthResponseModel) {
        val apiKey = authResponse.apiKey
        val password = HashUtils.toBytes(HashUtils.bytesToHexChars(password))
        val email = email
        val account = authResponse.bulkAccountResponse.account
        val userId = account?.userId

        // The key can only be stored when every credential part is known.
        if (apiKey == null || password.isEmpty() || email.isEmpty() || userId == null) {
            // This goes through the same failure path as other login errors, which hides progress
            // and re-enables inputs.
            onLoginFailed()
            return
        }

        TermiusApplication.setLock(false)
        // Because userId was checked for non-null above, account is non-null here, so the plan
        // model is always built on this path.
        val accountPlanModel = authResponse.bulkAccountResponse.account?.let {
            UserPlanModel(it.planType, it.userId)
        }
        analyticsTracker.trackLogin(email, accountPlanModel, AnalyticsConstants.LoginMethod.EMAIL)
        presenterScope.launch {
            // A missing team becomes id 0. The outcome returns through onKeysGenerated or
            // onKeyGenerationFail.
            firebaseInteractor.saveKey(apiKey, email, authResponse.bulkAccountResponse.team?.id ?: 0, password)
        }
    }

    /**
     * Passes the remaining-attempts count straight to the dialog. onCancelled uses the same dialog
     * with null.
     */
    override fun onAuthIsBlocked(remainingAttemptsCount: Int?) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showAuthBlockedDialog(remainingAttemptsCount)
        }
    }

    override fun appIsOutDated(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showEmailFieldError(message)
        }
    }

    override fun onUserScheduledToDelete(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showEmailFieldError(message)
        }
    }

    /**
     * Kept empty, so this callback leaves the progress dialog and inputs unchanged.
     */
    override fun onLoggedInToTeamWithPersonalData(authResponseModel: AuthResponseModel) {
    }

    override fun onLoginMinimalVersionError(error: MinimalVersionErrorModel) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showEmailFieldError(error.toString())
        }
    }

    override fun onLoginOTPError(error: AuthyTokenErrorModel) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showUnexpectedError()
        }
    }

    /**
     * The request sets updateInputFieldsEnabling(false) while it runs. Each error callback below
     * reverses this with updateInputFieldsEnabling(true) and hides the progress dialog.
     */
    private fun startLoginProcess() {
        val username = email
        val secret = HashUtils.toBytes(HashUtils.bytesToHexChars(password))
        viewState.showProgressDialog()
        viewState.updateInputFieldsEnabling(false)
        val credentials =
            LoginInteractor.AuthenticationCredentials(username, secret)
        // The result arrives through the LoginCallback methods. onLoggedIn continues to key
        // saving, onLegacyLoginRequired retries, and the rest re-enable the form.
        presenterScope.launch { loginInteractor.submitCredentials(credentials) }
    }

    /**
     * The email and converted password are read inside the coroutine. Results come back through
     * onSuccess, onSrpFailed or the other SignUpCallback methods.
     */
    private fun startSignUpProcess(captchaToken: String) {
        presenterScope.launch {
            val user = email
            val secret = HashUtils.toBytes(HashUtils.bytesToHexChars(password))
            signUpInteractor.startSignUp(user, secret, captchaToken, null, false)
        }
    }

    /**
     * Moves to the single sign-on sign-up screen and carries flowType and isEmailLocked along.
     * This handler leaves the input-enabling state as it is.
     */
    override fun onFirebaseSignUpRequire(firebaseToken: String, email: String, minPasswordLength: Int) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showSingleSignOnSignUpScreen(
                email,
                firebaseToken,
                minPasswordLength,
                flowType,
                isEmailLocked
            )
        }
    }

    /**
     * The account already exists, so the sign-in screen gets the provider id and whether a
     * password login is also possible.
     */
    override fun onFirebaseSignInRequire(
        firebaseToken: String,
        providerId: Int,
        hasPasswordProvider: Boolean
    ) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showSingleSignOnSignInScreen(firebaseToken, providerId, hasPasswordProvider)
        }
    }

    override fun onFirebaseAuthCanceled() {
        presenterScope.launch { viewState.hideProgressDialog() }
    }

    override fun onFirebaseAuthWarning(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showInfoSnackBar(message)
        }
    }

    override fun onFirebaseDetectActionFailed(error: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showErrorSnackBar(error)
        }
    }

    /**
     * Passes throttleTime to the view unchanged. No conversion is done here.
     */
    override fun onFirebaseDetectActionThrottled(throttleTime: Int) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showThrottlingError(throttleTime)
        }
    }

    override fun onFirebaseNetworkErrorOccurred() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showNetworkError()
        }
    }

    override fun onClientNotAgreeServerPublicData() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showUnexpectedError()
        }
    }

    override fun onCannotInitializeClientSession() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showUnexpectedError()
        }
    }

    override fun onSignInInvalidCredentials(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showInvalidCredentialsError(message)
        }
    }

    override fun onLoginFailed() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showUnexpectedError()
        }
    }

    /**
     * Retries with the same credentials object. Its outcome returns through the same LoginCallback
     * methods as the first attempt.
     */
    override fun onLegacyLoginRequired(credentials: LoginInteractor.AuthenticationCredentials) {
        presenterScope.launch { loginInteractor.loginLegacy(credentials) }
    }

    /**
     * Sync is activated and all sessions are disconnected before setup finishes. The password is
     * zeroed only after clearPasswordInputField.
     */
    override fun onKeysGenerated() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            // Sync activation receives isSignUp, so new and existing accounts can be activated
            // differently.
            syncRepository.activate(isSignUp)
            sessionManager.disconnectAll()
            viewState.clearPasswordInputField()
            zeroPassword()
            // Sign-up in flows 120 or 121 gets finishWithResult(2), any other sign-up gets the
            // keyboard, and login gets finishWithResult(1).
            if (isSignUp) {
                if (flowType == 120 ||
                    flowType == 121
                ) {
                    viewState.finishWithResult(2)
                } else {
                    viewState.showKeyboard()
                }
            } else {
                viewState.finishWithResult(1)
            }
        }
    }

    override fun onKeyGenerationFail(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showEmailFieldError(message)
        }
    }

    fun onWhyCreateAccountPressed(shouldSkipSuccess: Boolean) {
        presenterScope.launch {
            analyticsTracker.trackWhyCreateAccount()
            viewState.updateWhyCreateAccountCardVisibility(!shouldSkipSuccess)
        }
    }

    /**
     * The old array is zeroed before the reference is replaced, and the caller's array then
     * belongs to the presenter until it is zeroed. Cancelling the previous job means that, with
     * fast typing, only the newest password is analysed.
     */
    fun onPasswordEntered(password: ByteArray) {
        presenterScope.launch {
            zeroPassword()
            this@RegistrationPresenter.password = password
            job?.cancel()
            job = presenterScope.launch {
                passwordEnteredCoroutine(this@RegistrationPresenter)
            }
        }
    }

    fun onHowDoWeKnowButtonClicked() {
        presenterScope.launch {
            viewState.openHowDoWeKnowLink()
        }
    }

    fun onGoogleSignInButtonClicked() {
        presenterScope.launch { viewState.tryToAuthenticateWithGoogle() }
    }

    /**
     * Hides the check button first, so one check cannot be started twice. The check runs on the
     * current password array.
     */
    fun onHibpCheckButtonClicked() {
        presenterScope.launch {
            viewState.updateHibpButtonVisibility(false)
            hibpChecker.checkHaveIBeenPwned(password)
        }
    }

    fun onBackPressed() {
        presenterScope.launch { viewState.navigateUp() }
    }

    override fun onSignInUnexpectedError() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showUnexpectedError()
        }
    }

    /**
     * Only stores the score and updates the meter. The submit button is recomputed later, by
     * onMatchRequiredScore or onWeakScore.
     */
    override fun onScoreUpdated(strength: Strength) {
        presenterScope.launch {
            score = strength.score
            viewState.updatePasswordStrengthScore(strength)
            // The meter is hidden for an empty password. Because zeroing keeps the length, a
            // zeroed array still counts as non-empty.
            viewState.updatePasswordStrengthScoreVisibility(!isPasswordEmpty)
        }
    }

    override fun onSuggestionsUpdated(suggestion: List<String>) {
        presenterScope.launch { suggestionsUpdatedCoroutine(suggestion, this@RegistrationPresenter) }
    }

    override fun onWarningUpdated(warning: String) {
        presenterScope.launch { warningUpdatedCoroutine(warning, this@RegistrationPresenter) }
    }

    /**
     * Both score-threshold callbacks just recompute canSubmitForm. Which one fires does not change
     * how the result is derived.
     */
    override fun onMatchRequiredScore() {
        presenterScope.launch { canSubmitForm = canSubmitForm }
    }

    override fun onWeakScore() {
        presenterScope.launch { canSubmitForm = canSubmitForm }
    }

    override fun onHibpCheckProcessing() {
        presenterScope.launch { viewState.updateHibpCheckingProgressVisibility(true) }
    }

    override fun onHibpCheckFinished() {
        presenterScope.launch { viewState.updateHibpCheckingProgressVisibility(false) }
    }

    override fun onHibpCheckInfoIsNotAvailable() {
        presenterScope.launch { viewState.updateHowDoWeKnowVisibility(false) }
    }

    override fun onHibpCheckInfoReady() {
        presenterScope.launch { viewState.updateHowDoWeKnowVisibility(true) }
    }

    /**
     * When breach checking cannot run, every breach-related view is hidden together, including the
     * progress bar and the check button.
     */
    override fun onUnableToCheckPasswordBreaches() {
        presenterScope.launch {
            viewState.hidePasswordViewsBeforeAnimation()
            viewState.updateFirstSuggestionVisibility(false)
            viewState.updateSecondSuggestionVisibility(false)
            viewState.updateHibpCheckingProgressVisibility(false)
            viewState.updateHibpButtonVisibility(false)
        }
    }

    override fun onHibpCheckingIsNotAvailable() {
        presenterScope.launch { viewState.updateHibpButtonVisibility(false) }
    }

    override fun onHibpCheckingIsAvailable() {
        presenterScope.launch { viewState.showHibpCheckingSuggestion() }
    }

    /**
     * Property initializers declared above this block, such as password and analyticsTracker, have
     * already run when init executes. Each interactor created here gets `this` as its callback, so
     * all results route back to this presenter.
     */
    init {
        val ioDispatcher = Dispatchers.IO
        val groupDBAdapter = AppComponent.getInstance().groupDBAdapter
        val hostDBAdapter = AppComponent.getInstance().hostDBAdapter
        val knownHostsDBAdapter = AppComponent.getInstance().knownHostsDBAdapter
        val pfRulesDBAdapter = AppComponent.getInstance().getPfRulesDBAdapter()
        val sshConfigDBAdapter = AppComponent.getInstance().sshConfigDBAdapter
        val identityDBAdapter = AppComponent.getInstance().identityDBAdapter
        val sshKeyDBAdapter = AppComponent.getInstance().sshKeyDBAdapter
        val tagDBAdapter = AppComponent.getInstance().tagDBAdapter
        val tagHostDBAdapter = AppComponent.getInstance().tagHostDBAdapter
        val telnetConfigDBAdapter = AppComponent.getInstance().telnetConfigDBAdapter
        // Collects the local database adapters from AppComponent into one repository. Only
        // LoginInteractor uses it.
        dbAdapters = LocalDataCounterRepository(
            ioDispatcher,
            groupDBAdapter,
            hostDBAdapter,
            knownHostsDBAdapter,
            pfRulesDBAdapter,
            sshConfigDBAdapter,
            identityDBAdapter,
            sshKeyDBAdapter,
            tagDBAdapter,
            tagHostDBAdapter,
            telnetConfigDBAdapter,
            AppComponent.getInstance().lastConnectionDBAdapter
        )
        val executor = AppServices.instance.fixedPoolExecutor
        val checker = SsoStatusChecker(TermiusStorage.getInstance())
        hibpChecker = PasswordStrengthInteractor(
            this,
            executor,
            checker
        )
        // The sign-up interactor gets its own SrpClient. Login builds a separate one further down.
        val srpClient = SrpClient()
        signUpInteractor = SignUpSrpPresenter(
            SignUpDataSource(),
            srpClient,
            this
        )
        // SsoClient and LoginApiRepository are built from the same apiKeyHolder, executor and gson
        // taken from AppServices.
        val repository = SsoClient(
            AppServices.instance.apiKeyHolder,
            AppServices.instance.fixedPoolExecutor,
            AppServices.instance.gson
        )
        signInInteractor = SsoLoginUseCase(
            repository,
            this
        )
        val apiRepository = LoginApiRepository(
            AppServices.instance.apiKeyHolder,
            AppServices.instance.fixedPoolExecutor,
            AppServices.instance.gson
        )
        val client = SrpClient()
        val apiClient = ApiRepository()
        val factory = MobileDeviceFactory(
            MobileDeviceHelper(),
            TermiusStorage.getInstance().keyValueStorage
        )
        val savedRepo = TermiusStorage.getInstance().keyValueStorage
        val dataClearRepo = AppApiKeyRepository(
            savedRepo,
            TermiusStorage.getInstance()
        )
        // This local shadows the analyticsTracker property and is used only to build
        // LocalDataClearRepository.
        val analyticsTracker = AnalyticsTracker.getInstance()
        val dispatcher = Dispatchers.Main
        val clearRepository = LocalDataClearRepository(
            analyticsTracker,
            dispatcher
        )
        // LoginInteractor needs the most collaborators: data sources, API clients, the device
        // factory, the key and data-clear repositories, and this presenter as its callback.
        loginInteractor = LoginInteractor(
            LoginDataSource(),
            apiRepository,
            dbAdapters,
            client,
            apiClient,
            factory,
            dataClearRepo,
            clearRepository,
            this
        )
        val keyValueStorage = TermiusStorage.getInstance().keyValueStorage
        // The key saver reports back through KeyGenerationCallback, so it ends the flow in
        // onKeysGenerated or onKeyGenerationFail.
        val saver = ApiKeyAuthSaver(keyValueStorage, this)
        firebaseInteractor = saver
        val syncServiceHelper = AppComponent.getInstance().syncServiceHelper
        syncRepository = SyncActivator(syncServiceHelper)
        val manager = SessionManager.getInstance()
        sessionManager = SessionDisconnector(manager)
        val syncStorage = TermiusStorage.getInstance()
        // The sync-identity settings use the insensitive key-value repository. onSuccess writes to
        // it before login starts.
        keyExchange = IdentitySyncSettings(syncStorage.insensitiveKeyValueRepository)
    }

    companion object
}
