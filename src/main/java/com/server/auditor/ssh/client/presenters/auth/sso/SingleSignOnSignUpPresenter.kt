/*
 * Runs the password step of a single sign-on sign-up. Each edit of the password field is turned
 * into an encoded byte array and scored by a strength checker, and the continue button is enabled
 * only while that array is non-empty and the last score is 3 or more. Continue starts an SRP
 * sign-up with the email and firebase token. When it succeeds, the presenter records analytics,
 * stores the identity-sync flag and submits the same bytes to the login interactor. A successful
 * login hands the API key to ApiKeyAuthSaver, and once keys are generated it activates sync,
 * disconnects sessions and leaves the flow. Callbacks post their view changes through
 * presenterScope.launch, and most failure callbacks re-enable the inputs but leave the continue
 * button disabled until the next strength result.
 */
package com.server.auditor.ssh.client.presenters.auth.sso

import android.text.Editable
import app.auth.views.PasswordView
import app.interactor.PasswordStrengthInteractor
import app.analytics.LocalDataCounterRepository
import app.repo.ApiRepository
import app.repo.AppApiKeyRepository
import app.repo.LocalDataClearRepository
import app.repo.SrpClient
import app.security.token.LoginInteractor
import app.security.token.SignUpSrpPresenter
import app.settings.IdentitySyncSettings
import analytics.AnalyticsTracker
import app.sync.SyncActivator
import app.crypto.HashUtils
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.nulabinc.zxcvbn.Strength
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserPlanModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import device.MobileDeviceFactory
import featureflags.LoginApiRepository
import featureflags.SsoStatusChecker
import keys.storage.ApiKeyAuthSaver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.auth.models.LoginDataSource
import grpc.SignUpDataSource
import moxy.MvpPresenter
import moxy.presenterScope
import session.control.SessionDisconnector
import java.util.Arrays

/**
 * signUpMode is used only to look up analytics names. authType chooses the final navigation in
 * onKeysGenerated. isSignUp is the value stored by setSyncIdentities after a successful sign-up.
 */
class SingleSignOnSignUpPresenter(
    internal val email: String,
    private val firebaseToken: String,
    private val signUpMode: Int,
    private val authType: Int,
    private val isSignUp: Boolean
) : MvpPresenter<PasswordView>(),
    PasswordStrengthInteractor.Callback,
    LoginInteractor.LoginCallback,
    ApiKeyAuthSaver.KeyGenerationCallback,
    SignUpSrpPresenter.SignUpCallback {

    /**
     * This is the same tracker instance that termiusInteractor holds. It is used for the login and
     * screen events.
     */
    private val keyManager = AnalyticsTracker.getInstance()
    /**
     * Holds the encoded password from encodePasswordBytes, not the typed bytes. It is replaced on
     * each edit and is the array handed to sign-up, sign-in and the breach check. It is empty at
     * start and again after continueLogin.
     */
    internal var passwordBytes = ByteArray(0)

    /**
     * Holds the last strength score from onScoreUpdated. It stays 0 until the first result
     * arrives, so isCheckAllowed is false before then.
     */
    private var score = 0

    /**
     * Scores the password and runs the breach check on the shared pool executor. Its results come
     * back through this presenter's strength and HIBP callbacks.
     */
    internal val hibpChecker = PasswordStrengthInteractor(
        this,
        AppServices.instance.fixedPoolExecutor,
        SsoStatusChecker(TermiusStorage.getInstance()),
    )

    /**
     * Runs the SRP sign-up and reports back to this presenter. On success, onSuccess chains into
     * sign-in.
     */
    private val signUpInteractor = SignUpSrpPresenter(
            SignUpDataSource(),
            SrpClient(),
            this,
    )


    /**
     * Built from every listed DB adapter on Dispatchers.IO. It is used only as a dependency of
     * loginInteractor.
     */
    private val dbRepository = LocalDataCounterRepository(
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
     * Performs the login after sign-up and reports every outcome to this presenter as its
     * LoginCallback, including the legacy path in onLegacyLoginRequired.
     */
    private val loginInteractor = LoginInteractor(
            LoginDataSource(),
            LoginApiRepository(
                    AppServices.instance.apiKeyHolder,
                    AppServices.instance.fixedPoolExecutor,
                    AppServices.instance.gson,
            ),
            dbRepository,
            SrpClient(),
            ApiRepository(),
            MobileDeviceFactory(
                    MobileDeviceHelper(),
                    TermiusStorage.getInstance().keyValueStorage,
            ),
            AppApiKeyRepository(
                    TermiusStorage.getInstance().keyValueStorage,
                    TermiusStorage.getInstance(),
            ),
            LocalDataClearRepository(
                    AnalyticsTracker.getInstance(),
                    Dispatchers.Main,
            ),
            this,
    )

    /**
     * Saves the API key after login and reports back to this presenter as its key-generation
     * callback.
     */
    private val loginProvider = ApiKeyAuthSaver(
            TermiusStorage.getInstance().keyValueStorage,
            this,
    )

    private val syncInteractor = SyncActivator(
            AppComponent.getInstance().syncServiceHelper
    )

    private val sessionRepository = SessionDisconnector(
            SessionManager.getInstance()
    )

    private val accountRepository = IdentitySyncSettings(
            TermiusStorage.getInstance().insensitiveKeyValueRepository
    )

    private val termiusInteractor = AnalyticsTracker.getInstance()

    private fun storeCredentials() {
        // Its only call is trackLogin, which sends the email and the names derived from authType
        // and signUpMode.
        keyManager.trackLogin(email, keyManager.getAuthTypeName(authType), keyManager.getSignUpModeName(signUpMode))
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            // The screen event is tracked before the skip button and the initial view setup are
            // shown.
            keyManager.trackScreenShown(keyManager.getSignUpModeName(signUpMode))
            viewState.showSkipButton()
            viewState.initView()
        }
    }

    private fun startSignInProcess() {
        presenterScope.launch {
            viewState.showProgressDialog()
            // Inputs and the continue button stay disabled for the whole login. They come back
            // only through the failure callbacks or a new strength result.
            viewState.updateInputFieldsEnabling(false)
            viewState.updateContinueButtonEnabling(false)
            val authCredentials

                    = LoginInteractor.AuthenticationCredentials("", passwordBytes, firebaseToken = firebaseToken)

            // The first credential field is passed as an empty string, so the login relies on
            // passwordBytes and the firebase token.
            loginInteractor.submitCredentials(authCredentials)
        }
    }

    private fun startSignUpProcess() {
        presenterScope.launch {
            // Called after onContinueButtonClicked has already disabled the UI and shown progress.
            // The empty-password and score checks happen there, not here.
            signUpInteractor.startSignUp(email, passwordBytes, null, firebaseToken, true)
        }
    }

    internal fun clearPassword() {
        // Zeroes the current array in place rather than replacing it. Any other reference to the
        // same array sees zeros too.
        Arrays.fill(passwordBytes, 0.toByte())
    }

    private fun continueLogin(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            viewState.showProgressDialog()
            TermiusApplication.setLoginRequired(false)
            // When the response has no account, planModel is null and trackLoginWithPlan receives
            // null.
            val planModel = authResponseModel.bulkAccountResponse.account?.let { accountResponse ->
                UserPlanModel(accountResponse.planType, accountResponse.userId)
            }
            keyManager.trackLoginWithPlan(email, planModel, keyManager.getSignUpModeName(signUpMode))

            val apiKey = authResponseModel.apiKey
            val email = email
            // The local keeps the encoded array for saveKey while the field is reset to a fresh
            // empty array. From here on, isPasswordEmpty returns true.
            val password = passwordBytes
            passwordBytes = ByteArray(0)
            var userId: Int? = null

            authResponseModel.bulkAccountResponse.account?.let {
                userId = it.userId
            }

            // The key is saved only when both the API key and the account's userId are present. If
            // either is missing, nothing is saved and onKeysGenerated is never reached from here.
            if (apiKey != null && userId != null) {
                // When the response has no team, team id 0 is passed.
                loginProvider.saveKey(apiKey, email, authResponseModel.bulkAccountResponse.team?.id ?: 0, password)
            }
        }
    }

    fun onContinueButtonClicked() {
        presenterScope.launch {
            // The check is repeated here, so a click with an empty password or a score below 3
            // does nothing at all.
            if (isCheckAllowed().not()) return@launch

            viewState.updateInputFieldsEnabling(false)
            viewState.updateContinueButtonEnabling(false)
            viewState.showProgressDialog()
            startSignUpProcess()
        }
    }

    fun onPasswordChanged(text: Editable) {
        presenterScope.launch {
            // Each edit replaces passwordBytes (the hex that is sent) and re-runs the strength check
            // on what was typed, as the sign-up form does. The results come back through
            // onScoreUpdated, onWarningUpdated and onSuggestionsUpdated.
            passwordBytes = encodePasswordBytes(text)
            // A second copy of the typed text is made for the strength check, because
            // passwordBytes already holds the encoded form.
            val typed = CharArray(text.length).also { text.getChars(0, text.length, it, 0) }
            // The char copy is zeroed right after conversion. The byte copy is zeroed after
            // measurePasswordStrength is called.
            val typedBytes = HashUtils.toBytes(typed).also { typed.fill('\u0000') }
            // The email is the only entry in the word list passed alongside the password.
            hibpChecker.measurePasswordStrength(typedBytes, mutableListOf(email))
            typedBytes.fill(0)
        }
    }

    fun onHibpCheckButtonClicked() {
        presenterScope.launch {
            viewState.updateHibpButtonVisibility(false)
            // The breach check receives passwordBytes, the encoded form, not the typed bytes used
            // for scoring.
            hibpChecker.checkHaveIBeenPwned(passwordBytes)
        }
    }

    fun onHowDoWeKnowButtonClicked() {
        presenterScope.launch {
            viewState.openHowDoWeKnowLink()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            // The password is zeroed before navigating away so the bytes do not outlive the
            // screen.
            clearPassword()
            viewState.navigateUp()
        }
    }

    override fun onSuccess() {
        presenterScope.launch {
            storeCredentials()
            // The identity-sync flag is written before sign-in starts, so it is already set when
            // login completes.
            accountRepository.setSyncIdentities(isSignUp)
            startSignInProcess()
        }
    }

    override fun onDone() {
        presenterScope.launch {
            // Inputs are re-enabled here, but the continue button stays disabled until onWeakScore
            // or onMatchRequiredScore runs again.
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showNetworkError()
        }
    }

    override fun onFinished() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showUnexpectedError()
        }
    }

    override fun onRequestFailed() {}
    override fun onError(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showErrorSnackBar(message)
        }
    }

    internal fun encodePasswordBytes(text: Editable): ByteArray {
        // Copies the Editable into a char array, because getChars writes into a buffer the caller
        // owns.
        val chars = CharArray(text.length)
        text.getChars(0, text.length, chars, 0)

        // Each intermediate buffer (chars, then the original bytes, then the hex chars) is
        // zero-filled as soon as the next one exists. Only the returned array keeps the secret.
        val originalBytes = HashUtils.toBytes(chars)
        chars.fill('\u0000')

        // The returned bytes are the character form produced by bytesToHexChars, converted back
        // with toBytes.
        val encodedChars = HashUtils.bytesToHexChars(originalBytes)
        originalBytes.fill(0)

        val passwordBytes = HashUtils.toBytes(encodedChars)
        encodedChars.fill('\u0000')

        return passwordBytes
    }

    override fun onStatusChanged(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showPassphraseError(message)
        }
    }

    override fun onLegacyLoginRequired(credentials: LoginInteractor.AuthenticationCredentials) {
        presenterScope.launch {
            // The legacy login reports through the same LoginCallback methods as
            // submitCredentials, so no extra handling is needed here.
            loginInteractor.loginLegacy(credentials)
        }
    }

    override fun appIsOutDated(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showPassphraseError(message)
        }
    }

    override fun onLoginFailed() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showUnexpectedError()
        }
    }

    override fun onUserScheduledToDelete(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showPassphraseError(message)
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

    override fun onLoginError(details: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showPassphraseError(details)
        }
    }

    override fun onLoginNetworkError() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showNetworkError()
        }
    }

    override fun onAuthIsBlocked(code: Int?) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showAuthBlockedDialog(code)
        }
    }

    override fun onSignInInvalidCredentials(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showInvalidPassphraseError(message)
        }
    }

    override fun onLoginOTPError(error: AuthyTokenErrorModel) {
        presenterScope.launch {
            // Only the progress dialog and inputs are reset. No message is shown for the token
            // error.
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
        }
    }

    override fun onLoggedInToTeamWithPersonalData(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            // Only the progress dialog is hidden. The inputs and continue button keep their
            // current enabled state.
            viewState.hideProgressDialog()
        }
    }

    override fun onLoggedIn(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            // continueLogin launches its own coroutine, so this adds a second hop on
            // presenterScope.
            continueLogin(authResponseModel)
        }
    }


    override fun onLoginMinimalVersionError(error: MinimalVersionErrorModel) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            // The error model's toString() is shown as the message text.
            viewState.showPassphraseError(error.toString())
        }
    }

    override fun onCancelled() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            // Cancellation reuses the auth-blocked dialog with a null code.
            viewState.showAuthBlockedDialog(null)
        }
    }

    override fun onSignInUnexpectedError() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showUnexpectedError()
        }
    }

    override fun onSrpFailed() {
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
        }
    }

    private fun isCheckAllowed(): Boolean {
        // Returns true when the password is non-empty and hasTooManyAttempts is true, which means
        // the last score is at least 3. For example, a score of 2 gives false, and a score of 3
        // with a non-empty password gives true.
        return !isPasswordEmpty() && hasTooManyAttempts()
    }

    private fun isPasswordEmpty(): Boolean {
        return passwordBytes.size == 0
    }

    private fun hasTooManyAttempts(): Boolean {
        // Scores below 3, including the initial 0, keep continue disabled.
        return score >= 3
    }

    override fun onHibpCheckInfoReady() {
        presenterScope.launch {
            viewState.updateHowDoWeKnowVisibility(true)
        }
    }

    override fun onHibpCheckingIsNotAvailable() {
        presenterScope.launch {
            viewState.updateHibpButtonVisibility(false)
        }
    }

    override fun onHibpCheckProcessing() {
        presenterScope.launch {
            viewState.updateHibpCheckingProgressVisibility(true)
        }
    }

    override fun onHibpCheckFinished() {
        presenterScope.launch {
            viewState.updateHibpCheckingProgressVisibility(false)
        }
    }

    override fun onHibpCheckInfoIsNotAvailable() {
        presenterScope.launch {
            viewState.updateHowDoWeKnowVisibility(false)
        }
    }

    override fun onWeakScore() {
        presenterScope.launch {
            // The button follows isCheckAllowed rather than a fixed false. A weak result only
            // disables it through the score check in isCheckAllowed.
            viewState.updateContinueButtonEnabling(isCheckAllowed())
        }
    }

    override fun onUnableToCheckPasswordBreaches() {
        presenterScope.launch {
            // The warning text comes from a string resource through the application context. All
            // suggestion and HIBP controls are then hidden.
            viewState.setPasswordWarning(TermiusApplication.getTermiusAppContext().getString(
                R.string.hibp_checking_something_went_wrong))
            viewState.updateSecondSuggestionVisibility(false)
            viewState.updateFirstSuggestionVisibility(false)
            viewState.updateHibpCheckingProgressVisibility(false)
            viewState.updateHibpButtonVisibility(false)
        }
    }

    internal fun maskPasswordWords(displayMessage: String): String {
        // The match ignores case, but the replacement is always the lowercase word. For example,
        // "Password is like a common password" becomes "passphrase is like a common passphrase".
        return displayMessage.replace("password", "passphrase", true)
    }

    override fun onScoreUpdated(strength: Strength) {
        presenterScope.launch {
            // The score is stored before the view update, so the next isCheckAllowed call sees it.
            score = strength.score
            viewState.updatePasswordStrengthScore(strength)
        }
    }

    override fun onWarningUpdated(warning: String) {
        presenterScope.launch {
            viewState.setPasswordWarning(maskPasswordWords(warning))
        }
    }

    override fun onSuggestionsUpdated(suggestion: List<String>) {
        presenterScope.launch {
            // A list with one item shows only the first suggestion, two or more items show both,
            // and an empty list hides both.
            viewState.updateFirstSuggestionVisibility(suggestion.isNotEmpty())
            viewState.updateSecondSuggestionVisibility(suggestion.size > 1)
        }
    }

    override fun onKeysGenerated() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            // In order: sync is activated, open sessions are disconnected, the keys-generated flag
            // is set, and the password is cleared before tracking and navigation.
            syncInteractor.activate(true)
            sessionRepository.disconnectAll()
            TermiusStorage.getInstance().setKeysGenerated(true)
            clearPassword()
            termiusInteractor.trackKeysGenerated()
            // For authType 120 or 121 the flow finishes with result 2. Any other value goes to the
            // trial-registered screen.
            if (authType == 120 || authType == 121) {
                viewState.finishFlowWithResult(2)
            } else {
                viewState.navigateToProTrialAccountSuccessfullyRegisteredScreen()
            }
        }
    }

    override fun onKeyGenerationFail(message: String) {
        presenterScope.launch {
            // Only the progress dialog and inputs are reset. The failure message is not shown.
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
        }
    }

    override fun onMatchRequiredScore() {
        presenterScope.launch {
            // This is the same isCheckAllowed check as in onWeakScore. Whether continue is enabled
            // depends on the stored score and password length, not on which callback fired.
            viewState.updateContinueButtonEnabling(isCheckAllowed())
        }
    }

    override fun onHibpCheckingIsAvailable() {
        presenterScope.launch {
            viewState.showHibpCheckingSuggestion()
        }
    }

    companion object
}
