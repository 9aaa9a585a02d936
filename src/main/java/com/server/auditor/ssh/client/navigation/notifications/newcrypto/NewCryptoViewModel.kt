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
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.TermiusStorage
import featureflags.CryptoRegenerateApiRepository
import featureflags.DevicePasswordRecoveryApiRepository
import featureflags.EncryptionSchemaProvider
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleDeviceObject
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleMemberObject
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

    private val navigator = ScreenStackNavigator()
    private var mainView: NewCryptoPresenter.MainView? = null
    private var migrationView: NewCryptoPresenter.MigrationView? = null
    private var migrationError: String? = null
    private val forgotPasswordState = StateData()
    /** The progress screen is on top while the checks or the migration run; what ends them replaces it. */
    private var migrating = false
    /** An error screen (offline, oops) is on top: a retry replaces it. */
    private var errorShown = false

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

    private fun main(block: (NewCryptoPresenter.MainView) -> Unit) {
        mainView?.let(block)
    }

    override fun onMainViewCreated(view: NewCryptoPresenter.MainView) {
        mainView = view
        if (!navigator.showCurrentIfAny(view)) navigator.showRoot(view)
    }

    override fun onLandingViewCreated(view: NewCryptoPresenter.LandingView) = view.setupView()

    override fun onLandingViewDestroyed() = Unit

    /** The checks before the move (key set, sync, history, devices on older apps) run first; then the password step. */
    override fun onEnableNewEncryptionClick() {
        main { if (errorShown) navigator.replaceTop(it, Screen.Progress.INSTANCE) else navigator.push(it, Screen.Progress.INSTANCE) }
        errorShown = false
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
        viewModelScope.launch { migrationInteractor.startEnterPasswordMigration(encoded, viewModelScope) }
    }

    /** Ends the progress screen: back to the password step with the message, or on to the given screen. */
    private fun endProgress(error: String?, next: Screen?) {
        if (!migrating) {
            if (error != null) migrationView?.showError(error)
            return
        }
        migrating = false
        main {
            when {
                next == null -> { migrationError = error; navigator.goBack(it) }
                next === Screen.Done.INSTANCE || next === Screen.AlreadyMigrated.INSTANCE -> navigator.setRoot(it, next)
                else -> {
                    errorShown = next !== Screen.Migration.INSTANCE
                    navigator.replaceTop(it, next)
                }
            }
        }
    }

    override fun onMigratedSuccessfully() {
        // what the flow's checks read from now on: the account's vault is on the new encryption
        TermiusStorage.getInstance().insensitiveKeyValueRepository.edit().putString("feature_toggle_encryption_schema", "v5").apply()
        TermiusStorage.getInstance().preferences.edit().putBoolean("new_crypto_migration_done", true).apply()
        endProgress(null, Screen.Done.INSTANCE)
    }

    override fun onAlreadyMigrated() = endProgress(null, Screen.AlreadyMigrated.INSTANCE)

    override fun onMigrationEnterPasswordInvalid(message: String) = endProgress(message, null)

    override fun onMigrationEnterPasswordThrottlingError(message: String) = endProgress(message, null)

    override fun onMigrationEnterPasswordNetworkError() = endProgress(null, Screen.Intro.INSTANCE)

    override fun onMigrationEnterPasswordUnexpectedError() = endProgress(null, Screen.Oops.INSTANCE)

    override fun onMigrationEnterPasswordThrottlingFinished() = Unit

    // The devices and members still on older apps have no screen in this flow: the password step follows.
    override fun onShowDevicesToUpdate(devices: List<StaleDeviceObject>) = endProgress(null, Screen.Migration.INSTANCE)

    override fun onShowDevicesAndMembersToUpdate(devices: List<StaleDeviceObject>, members: List<StaleMemberObject>) =
        endProgress(null, Screen.Migration.INSTANCE)

    override fun onCheckingSetupNetworkError() = endProgress(null, Screen.Intro.INSTANCE)

    override fun onCheckingSetupException() = endProgress(null, Screen.Oops.INSTANCE)

    override fun onCheckingSetupError() = endProgress(null, Screen.Oops.INSTANCE)

    override fun onMigratingEnterPassword() = Unit

    // The new-password steps belong to the forgot-password screen, whose flow is not joined here.
    override fun onMigrationNewPasswordNetworkError() = Unit

    override fun onMigrationNewPasswordDetailedError(message: String) = Unit

    override fun onMigrationNewPasswordThrottlingError(message: String) = Unit

    override fun onMigrationNewPasswordThrottlingFinished() = Unit

    override fun onMigrationNewPasswordUnexpectedError() = Unit

    override fun onMigrationNewPasswordFailedCodeExpired() = Unit

    override fun onMigrationNewPasswordFailedCodeInvalid() = Unit

    override fun onMigratingNewPassword() = Unit

    override fun onForgotPasswordClick() = main { navigator.push(it, Screen.Error.INSTANCE) }

    override fun onDoneViewCreated(view: NewCryptoPresenter.DoneView) = view.setupView()

    override fun onDoneClick() = main { navigator.showEmptyState(it) }

    override fun onOfflineErrorViewCreated(view: NewCryptoPresenter.OfflineErrorView) = view.setupView()

    override fun onOopsErrorViewCreated(view: NewCryptoPresenter.OopsView) = view.setClickListeners()

    override fun onCloseErrorScreen() {
        errorShown = false
        main { navigator.goBack(it) }
    }

    override fun onAlreadyMigratedViewCreated(view: NewCryptoPresenter.AlreadyMigratedView) = view.setupViews()

    override fun onForgotPasswordViewCreated(view: NewCryptoPresenter.NewCryptoForgotPasswordView) = view.initViews()

    override fun onForgotPasswordViewDestroyed() = Unit

    override fun onForgotPasswordBack() = main { navigator.goBack(it) }

    override fun onVerificationCodeChanged(code: String) {
        forgotPasswordState.code = code
    }

    override fun onNewPasswordChanged(password: String) {
        forgotPasswordState.encodedPassword = password.toByteArray()
    }

    override fun onContinueWithNewPassword() = Unit

    override fun onResendCodeClick() = Unit

    override fun onHibpCheckClick() = Unit

    override fun onHowDoWeKnowClick() = main { navigator.push(it, Screen.Info.INSTANCE) }
}
