/*
 * Runs the new-encryption migration flow as the presenter its screens report to. Each view
 * registers when it is created, clicks arrive as calls, and the answer is either a move of the
 * ScreenStackNavigator through the main view or a call on that screen's own view. Two lazily built
 * interactors do the work: the setup checks, and the migration, by account password or by recovery
 * code with a new password. Their callbacks end in endProgress, or in recoveryRefused when a
 * recovery fails, and the flags migrating, errorShown and recovering decide where each result
 * lands. Nothing reaches the screen stack until onMainViewCreated has stored the main view.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.crypto.EncryptionHelper
import app.crypto.HashUtils
import app.data.BeforeNewCryptoSyncer
import app.data.ClearRemoteHistoryRepo
import app.data.FetchKeySetApiRepository
import app.data.HistorySyncTrigger
import app.data.LoadHistoryWatchRepository
import app.interactor.NewCryptoCheckingSetupInteractor
import app.interactor.NewCryptoMigrationInteractor
import app.interactor.PasswordStrengthInteractor
import app.keystore.PersonalEncryptionKeySetStoreRepository
import app.newcrypto.NewCryptoPresenter
import app.repo.AppApiKeyRepository
import app.repo.AppStateFlags
import app.repo.ChangeUpdatedAtRepository
import app.repo.InAppNotificationsCacheRepository
import app.repo.InvalidateSyncDBRepo
import app.repo.MigrateToNewCryptoWithPasswordRepo
import app.repo.NewCryptoCheckingSetupRepo
import app.repo.SrpClient
import app.repo.TimerRepository
import app.team.IsTeamOwnerRepo
import com.nulabinc.zxcvbn.Strength
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import featureflags.CryptoRegenerateApiRepository
import featureflags.DevicePasswordRecoveryApiRepository
import featureflags.EncryptionSchemaProvider
import featureflags.SsoStatusChecker
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleDeviceObject
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleMemberObject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import app.newcrypto.Screen
import app.newcrypto.ScreenStackNavigator
import app.newcrypto.StateData

/**
 * The presenter of the new-encryption migration, shared by NewCryptoActivity and its screens:
 * landing, the account password, the migration while it runs, then done (or an error screen).
 */
class NewCryptoViewModel : ViewModel(), NewCryptoPresenter, NewCryptoMigrationInteractor.MigrationCallback,
    NewCryptoCheckingSetupInteractor.Callback {

    /**
     * The screen stack lives in the view model, so it outlives a recreated activity, and
     * onMainViewCreated shows its top again.
     */
    private val navigator = ScreenStackNavigator()
    /**
     * Set by onMainViewCreated and never cleared here. Calls through main are dropped while it is
     * null.
     */
    private var mainView: NewCryptoPresenter.MainView? = null
    /**
     * Set when the password step's view is created and cleared on the way to forgot-password.
     * endProgress sends late errors here when no progress screen is on top.
     */
    private var migrationView: NewCryptoPresenter.MigrationView? = null
    /**
     * Holds an error while progress is popped back to the password step. The view is created
     * again, and onMigrationViewCreated shows the error once and then clears it.
     */
    private var migrationError: String? = null
    /**
     * The code, the UTF-8 bytes of the new password and the strength verdict typed on the
     * forgot-password screen. They are kept here so a recreated view can be pre-filled.
     */
    private val forgotPasswordState = StateData()
    /** The progress screen is on top while the checks or the migration run; what ends them replaces it. */
    private var migrating = false
    /** An error screen (offline, oops) is on top: a retry replaces it. */
    private var errorShown = false
    /**
     * Set on creation and cleared on destroy. Calls through forgot are skipped while it is null,
     * so callbacks that arrive after the screen is gone do nothing.
     */
    private var forgotView: NewCryptoPresenter.NewCryptoForgotPasswordView? = null
    /** The forgot-password step's recovery (and the move that follows it) runs; that screen shows its progress. */
    private var recovering = false
    /**
     * Only the last keystroke's strength measure is kept running: each change cancels the one
     * before.
     */
    private var strengthJob: Job? = null

    /**
     * Built on first use from the app's singletons. It reports to this object through Callback.
     */
    private val checkingSetupInteractor by lazy {
        val component = AppComponent.getInstance()
        val storage = TermiusStorage.getInstance()
        val rest = AppServices.instance.apiKeyHolder
        val network = AppServices.instance.fixedPoolExecutor
        NewCryptoCheckingSetupInteractor(
            this, NewCryptoCheckingSetupRepo(rest, network), IsTeamOwnerRepo(storage),
            EncryptionSchemaProvider(storage.insensitiveKeyValueRepository), BeforeNewCryptoSyncer(component.syncServiceHelper),
            LoadHistoryWatchRepository(component.syncServiceHelper), FetchKeySetApiRepository(rest, network),
            PersonalEncryptionKeySetStoreRepository(storage),
        )
    }

    /**
     * Serves both the password step and the forgot-password recovery, and reports to this object
     * through MigrationCallback.
     */
    private val migrationInteractor by lazy {
        val services = AppServices.instance
        val component = AppComponent.getInstance()
        val storage = TermiusStorage.getInstance()
        val rest = services.apiKeyHolder
        val network = services.fixedPoolExecutor
        val gson = services.gson
        NewCryptoMigrationInteractor(
            this, SrpClient(), services.groupRepository, AppApiKeyRepository(storage.keyValueStorage, storage),
            services.databaseRepository, ChangeUpdatedAtRepository(component.hostDBAdapter.helper, gson),
            services.transfer, CryptoRegenerateApiRepository(rest, network),
            DevicePasswordRecoveryApiRepository(rest, network, gson), MigrateToNewCryptoWithPasswordRepo(rest, network, gson),
            InvalidateSyncDBRepo(
                network, component.groupDBAdapter, component.hostDBAdapter, component.sshConfigDBAdapter,
                component.telnetConfigDBAdapter, component.identityDBAdapter, component.sshKeyDBAdapter,
                component.sshCertificateDBAdapter, component.proxyDBAdapter, component.snippetPackageDBAdapter,
                component.snippetDBAdapter, component.getPFRulesDBAdapter(), component.tagDBAdapter, component.knownHostsDBAdapter,
            ),
            BeforeNewCryptoSyncer(component.syncServiceHelper), ClearRemoteHistoryRepo(rest, network),
            HistorySyncTrigger(component.syncServiceHelper), TimerRepository(),
            InAppNotificationsCacheRepository(storage.insensitiveKeyValueRepository, gson), EncryptionHelper(),
            Logger.INSTANCE, AppStateFlags(storage),
        )
    }

    /**
     * This must be lazy because strengthCallback is declared further down. An eager initializer
     * would run before that field is assigned and would pass null.
     */
    private val passwordStrengthInteractor by lazy {
        PasswordStrengthInteractor(strengthCallback, AppServices.instance.fixedPoolExecutor, SsoStatusChecker(TermiusStorage.getInstance()))
    }

    /**
     * Runs the block only while a main view is attached; otherwise it is dropped without notice.
     */
    private fun main(block: (NewCryptoPresenter.MainView) -> Unit) {
        mainView?.let(block)
    }

    private fun forgot(block: NewCryptoPresenter.NewCryptoForgotPasswordView.() -> Unit) {
        forgotView?.block()
    }

    /**
     * Resolved through the application context, so it works even when no screen view is attached.
     */
    private fun string(id: Int) = TermiusApplication.getTermiusAppContext().getString(id)

    override fun onMainViewCreated(view: NewCryptoPresenter.MainView) {
        mainView = view
        // When showCurrentIfAny reports false (nothing has been shown yet), the flow starts at its
        // root screen.
        if (!navigator.showCurrentIfAny(view)) navigator.showRoot(view)
    }

    override fun onLandingViewCreated(view: NewCryptoPresenter.LandingView) = view.setupView()

    override fun onLandingViewDestroyed() = Unit

    /** The checks before the move (key set, sync, history, devices on older apps) run first; then the password step. */
    override fun onEnableNewEncryptionClick() {
        // On a retry from an error screen, progress replaces that error screen so Back skips it.
        // From landing, progress is pushed on top.
        main { if (errorShown) navigator.replaceTop(it, Screen.Progress.INSTANCE) else navigator.push(it, Screen.Progress.INSTANCE) }
        errorShown = false
        // With migrating set, endProgress routes the checks' result instead of treating it as a
        // late message.
        migrating = true
        viewModelScope.launch { checkingSetupInteractor.start() }
    }

    override fun onDoItLaterClick() = main { navigator.showEmptyState(it) }

    override fun onNewEncryptionLinkClick() = main { navigator.push(it, Screen.Info.INSTANCE) }

    override fun onInfoBack() = main { navigator.goBack(it) }

    override fun onMigrationViewCreated(view: NewCryptoPresenter.MigrationView) {
        migrationView = view
        view.setupView()
        migrationError?.let(view::showError)
        migrationError = null
    }

    override fun onMigrationBack() = main { navigator.goBack(it) }

    override fun onContinueWithPassword(password: String) {
        main { navigator.push(it, Screen.Progress.INSTANCE) }
        migrating = true
        // the password as the login encodes it: the hex of its UTF-8 bytes
        val encoded = HashUtils.toBytes(HashUtils.bytesToHexChars(password.toByteArray()))
        // The coroutine runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch { migrationInteractor.startEnterPasswordMigration(encoded, viewModelScope) }
    }

    /** Ends the progress screen: back to the password step with the message, or on to the given screen. */
    private fun endProgress(error: String?, next: Screen?) {
        // During a recovery, failures are handled by recoveryRefused. Here only the done and
        // already-migrated results move the flow, and any other result is ignored.
        if (recovering) {
            // the move after a recovery ends on the done screen; the new-password callbacks show its errors
            if (next === Screen.Done.INSTANCE || next === Screen.AlreadyMigrated.INSTANCE) {
                recovering = false
                main { navigator.setRoot(it, next) }
            }
            return
        }
        // No progress screen is on top, for example when a message arrives late. The error can
        // only go to the password step's view, if that view is still attached.
        if (!migrating) {
            if (error != null) migrationView?.showError(error)
            return
        }
        migrating = false
        main {
            when {
                // Example: onMigrationEnterPasswordInvalid("wrong") gives migrationError =
                // "wrong", and goBack pops progress. The recreated password view then shows
                // "wrong".
                next == null -> { migrationError = error; navigator.goBack(it) }
                // setRoot leaves the final screen alone on the stack, so Back cannot return into
                // the flow.
                next === Screen.Done.INSTANCE || next === Screen.AlreadyMigrated.INSTANCE -> navigator.setRoot(it, next)
                else -> {
                    // Intro (network) and Oops mark an error screen, so the next enable click
                    // replaces it. Migration, shown after the checks, is not an error screen.
                    errorShown = next !== Screen.Migration.INSTANCE
                    navigator.replaceTop(it, next)
                }
            }
        }
    }

    override fun onMigratedSuccessfully() {
        // what the flow's checks read from now on: the account's vault is on the new encryption
        TermiusStorage.getInstance().insensitiveKeyValueRepository.edit().putString("feature_toggle_encryption_schema", "v5").apply()
        // Both values are stored with apply, so the writes finish in the background while the done
        // screen is shown.
        TermiusStorage.getInstance().preferences.edit().putBoolean("new_crypto_migration_done", true).apply()
        endProgress(null, Screen.Done.INSTANCE)
    }

    override fun onAlreadyMigrated() = endProgress(null, Screen.AlreadyMigrated.INSTANCE)

    override fun onMigrationEnterPasswordInvalid(message: String) = endProgress(message, null)

    override fun onMigrationEnterPasswordThrottlingError(message: String) = endProgress(message, null)

    override fun onMigrationEnterPasswordNetworkError() = endProgress(null, Screen.Intro.INSTANCE)

    override fun onMigrationEnterPasswordUnexpectedError() = endProgress(null, Screen.Oops.INSTANCE)

    /**
     * The password step takes no action when its throttling ends.
     */
    override fun onMigrationEnterPasswordThrottlingFinished() = Unit

    // The devices and members still on older apps have no screen in this flow: the password step follows.
    override fun onShowDevicesToUpdate(devices: List<StaleDeviceObject>) = endProgress(null, Screen.Migration.INSTANCE)

    override fun onShowDevicesAndMembersToUpdate(devices: List<StaleDeviceObject>, members: List<StaleMemberObject>) =
        endProgress(null, Screen.Migration.INSTANCE)

    override fun onCheckingSetupNetworkError() = endProgress(null, Screen.Intro.INSTANCE)

    override fun onCheckingSetupException() = endProgress(null, Screen.Oops.INSTANCE)

    override fun onCheckingSetupError() = endProgress(null, Screen.Oops.INSTANCE)

    override fun onMigratingEnterPassword() = Unit

    /** The recovery ended without the move: the forgot-password screen takes input again and shows why. */
    private fun recoveryRefused(show: NewCryptoPresenter.NewCryptoForgotPasswordView.() -> Unit) {
        // The order matters. recovering is cleared first so updateContinue can enable the button,
        // and show runs last so a throttling disableButton overrides that enable.
        recovering = false
        forgot { hideProgress(); enableInputFields(); enableBackButton() }
        updateContinue()
        forgot(show)
    }

    override fun onMigrationNewPasswordNetworkError() = recoveryRefused { showNetworkError() }

    override fun onMigrationNewPasswordDetailedError(message: String) = recoveryRefused { showError(message) }

    override fun onMigrationNewPasswordThrottlingError(message: String) = recoveryRefused { showError(message); disableButton() }

    /**
     * Clearing the error and recomputing Continue re-enables the button if the code and a strong
     * password are still there.
     */
    override fun onMigrationNewPasswordThrottlingFinished() {
        forgot { hideError() }
        updateContinue()
    }

    override fun onMigrationNewPasswordUnexpectedError() = recoveryRefused { showUnexpectedError() }

    override fun onMigrationNewPasswordFailedCodeExpired() =
        recoveryRefused { markCodeStatusError(); showExpiredCodeResendAvailable(); showCodeStatus() }

    override fun onMigrationNewPasswordFailedCodeInvalid() =
        recoveryRefused { markCodeStatusError(); showInvalidCodeResendAvailable(); showCodeStatus() }

    override fun onMigratingNewPassword() = forgot { showProgress(string(R.string.new_crypto_migration_in_progress)) }

    override fun onForgotPasswordClick() = main {
        // the password step's view goes with its screen: the throttling it started reports nowhere
        migrationView = null
        // Pushed above the password step, so onForgotPasswordBack returns to it.
        navigator.push(it, Screen.Error.INSTANCE)
    }

    override fun onDoneViewCreated(view: NewCryptoPresenter.DoneView) = view.setupView()

    override fun onDoneClick() = main { navigator.showEmptyState(it) }

    override fun onOfflineErrorViewCreated(view: NewCryptoPresenter.OfflineErrorView) = view.setupView()

    override fun onOopsErrorViewCreated(view: NewCryptoPresenter.OopsView) = view.setClickListeners()

    override fun onCloseErrorScreen() {
        // Clearing the flag matters: otherwise the next enable click would replace the landing
        // screen instead of pushing progress.
        errorShown = false
        main { navigator.goBack(it) }
    }

    override fun onAlreadyMigratedViewCreated(view: NewCryptoPresenter.AlreadyMigratedView) = view.setupViews()

    override fun onForgotPasswordViewCreated(view: NewCryptoPresenter.NewCryptoForgotPasswordView) {
        forgotView = view
        view.initViews()
        view.updatePasswordStrengthLabel(string(R.string.new_crypto_password_strength))
        // a view made again (back from the breach-check info) shows what was typed
        view.preFillCode(forgotPasswordState.code)
        // On first creation both values are empty, so the fields start blank. Kotlin's
        // String(ByteArray) decodes the bytes as UTF-8.
        view.preFillPassword(String(forgotPasswordState.encodedPassword))
        // Run after the pre-fill so the button matches the kept state.
        updateContinue()
    }

    override fun onForgotPasswordViewDestroyed() {
        forgotView = null
    }

    override fun onForgotPasswordBack() = main { navigator.goBack(it) }

    override fun onVerificationCodeChanged(code: String) {
        forgotPasswordState.code = code
        updateContinue()
    }

    override fun onNewPasswordChanged(password: String) {
        // The strength verdict is not reset here. Continue follows the last measure until
        // onWeakScore or onMatchRequiredScore arrives.
        forgotPasswordState.encodedPassword = password.toByteArray()
        strengthJob?.cancel()
        strengthJob = viewModelScope.launch {
            // The account's user name goes along with the password; it is an empty string when no
            // API key is stored.
            passwordStrengthInteractor.measurePasswordStrength(password.toByteArray(), mutableListOf(userName()))
        }
    }

    private fun userName() = AppStorage.getInstance().apiKey?.username.orEmpty()

    /** Continue needs a code and a new password strong enough, and no recovery running. */
    private fun updateContinue() = forgot {
        // Example: a code of only spaces keeps the button disabled, even with a strong password.
        if (!recovering && forgotPasswordState.code.isNotBlank() && forgotPasswordState.passwordIsStrengthEnough) enableButton()
        else disableButton()
    }

    /** New salts, the vault's keys made again under the new password, the password set with the code; then the move. */
    override fun onContinueWithNewPassword() {
        // Set first so updateContinue keeps Continue disabled and endProgress sends the move's
        // done result to setRoot.
        recovering = true
        forgot { hideError(); hideCodeStatus(); disableInputFields(); disableButton(); disableBackButton() }
        // the password as the login encodes it: the hex of its UTF-8 bytes
        val encoded = HashUtils.toBytes(HashUtils.bytesToHexChars(forgotPasswordState.encodedPassword))
        // Only the copy sent to the server is trimmed; the stored code keeps what was typed.
        val code = forgotPasswordState.code.trim()
        viewModelScope.launch { migrationInteractor.startNewPasswordMigration(userName(), code, encoded, viewModelScope) }
    }

    // No route of the app asks the server to send a code: Resend clears the refused one, for the code the mail holds.
    override fun onResendCodeClick() = forgot { hideCodeStatus(); preFillCode("") }

    override fun onHibpCheckClick() {
        // The breach check gets the raw UTF-8 bytes, not the hex-encoded ones.
        viewModelScope.launch { passwordStrengthInteractor.checkHaveIBeenPwned(forgotPasswordState.encodedPassword) }
    }

    /** The strength of the new password and its breach check, shown on the forgot-password screen. */
    private val strengthCallback = object : PasswordStrengthInteractor.Callback {
        override fun onHibpCheckProcessing() = forgot {
            updatePasswordCheckingStatusLabel(string(R.string.team_trial_account_checking_breaches))
            showHibpCheckingProgress()
        }

        override fun onHibpCheckFinished() = forgot { hideHibpCheckingProgress() }

        override fun onHibpCheckInfoReady() = forgot { showHowDoWeKnow() }

        override fun onUnableToCheckPasswordBreaches() = forgot {
            showPasswordWarning(string(R.string.hibp_checking_something_went_wrong))
            hideFirstSuggestion()
            hideSecondSuggestion()
        }

        override fun onHibpCheckingIsAvailable() = forgot {
            updatePasswordExposureLabel(string(R.string.team_trial_account_check_breaches))
            showHibpCheckingSuggestion()
        }

        override fun onHibpCheckingIsNotAvailable() = forgot { hideHibpButton() }

        override fun onHibpCheckInfoIsNotAvailable() = forgot { hideHowDoWeKnow() }

        override fun onWeakScore() {
            // The strength verdict is the only input to updateContinue that this callback changes.
            forgotPasswordState.passwordIsStrengthEnough = false
            updateContinue()
        }

        override fun onMatchRequiredScore() {
            forgotPasswordState.passwordIsStrengthEnough = true
            updateContinue()
        }

        override fun onScoreUpdated(strength: Strength) = forgot { updatePasswordStrengthScore(strength) }

        // An empty warning hides the label instead of showing blank text.
        override fun onWarningUpdated(warning: String) = forgot { if (warning.isEmpty()) hidePasswordWarning() else showPasswordWarning(warning) }

        override fun onSuggestionsUpdated(suggestions: List<String>) = forgot {
            // Example: one suggestion shows the first and hides the second; an empty list hides
            // both.
            if (suggestions.isEmpty()) hideFirstSuggestion() else showFirstSuggestion(suggestions[0])
            if (suggestions.size < 2) hideSecondSuggestion() else showSecondSuggestion(suggestions[1])
        }
    }

    /**
     * Coming back from Info creates the forgot-password view again, and that is why it pre-fills
     * from the kept state.
     */
    override fun onHowDoWeKnowClick() = main { navigator.push(it, Screen.Info.INSTANCE) }
}
