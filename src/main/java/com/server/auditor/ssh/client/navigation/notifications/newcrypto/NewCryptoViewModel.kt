package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.crypto.EncryptionHelper
import app.crypto.HashUtils
import app.data.BeforeNewCryptoSyncer
import app.data.ClearRemoteHistoryRepo
import app.data.HistorySyncTrigger
import app.interactor.NewCryptoMigrationInteractor
import app.newcrypto.NewCryptoPresenter
import app.repo.AppApiKeyRepository
import app.repo.AppStateFlags
import app.repo.ChangeUpdatedAtRepository
import app.repo.InAppNotificationsCacheRepository
import app.repo.InvalidateSyncDBRepo
import app.repo.MigrateToNewCryptoWithPasswordRepo
import app.repo.SrpClient
import app.repo.TimerRepository
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.TermiusStorage
import featureflags.CryptoRegenerateApiRepository
import featureflags.DevicePasswordRecoveryApiRepository
import featureflags.SecurityTokenApiRepository
import kotlinx.coroutines.launch
import logging.Logger
import app.newcrypto.Screen
import app.newcrypto.ScreenStackNavigator
import app.newcrypto.StateData

/**
 * The presenter of the new-encryption migration, shared by NewCryptoActivity and its screens:
 * landing, the account password, the migration while it runs, then done (or an error screen).
 */
class NewCryptoViewModel : ViewModel(), NewCryptoPresenter, NewCryptoMigrationInteractor.MigrationCallback {

    private val navigator = ScreenStackNavigator()
    private var mainView: NewCryptoPresenter.MainView? = null
    private var migrationView: NewCryptoPresenter.MigrationView? = null
    private var migrationError: String? = null
    private val forgotPasswordState = StateData()
    /** The progress screen is on top while the migration runs; what ends it replaces it. */
    private var migrating = false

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
            SecurityTokenApiRepository(rest, network, gson), CryptoRegenerateApiRepository(rest, network),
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

    override fun onEnableNewEncryptionClick() = main { navigator.push(it, Screen.Migration.INSTANCE) }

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
    private fun endMigration(error: String?, next: Screen?) {
        if (!migrating) {
            if (error != null) migrationView?.showError(error)
            return
        }
        migrating = false
        main {
            when {
                next == null -> { migrationError = error; navigator.goBack(it) }
                next === Screen.Done.INSTANCE || next === Screen.AlreadyMigrated.INSTANCE -> navigator.setRoot(it, next)
                else -> navigator.replaceTop(it, next)
            }
        }
    }

    override fun onMigratedSuccessfully() {
        // what the flow's checks read from now on: the account's vault is on the new encryption
        TermiusStorage.getInstance().insensitiveKeyValueRepository.edit().putString("feature_toggle_encryption_schema", "v5").apply()
        TermiusStorage.getInstance().preferences.edit().putBoolean("new_crypto_migration_done", true).apply()
        endMigration(null, Screen.Done.INSTANCE)
    }

    override fun onAlreadyMigrated() = endMigration(null, Screen.AlreadyMigrated.INSTANCE)

    override fun onMigrationEnterPasswordInvalid(message: String) = endMigration(message, null)

    override fun onMigrationEnterPasswordThrottlingError(message: String) = endMigration(message, null)

    override fun onMigrationEnterPasswordNetworkError() = endMigration(null, Screen.Intro.INSTANCE)

    override fun onMigrationEnterPasswordUnexpectedError() = endMigration(null, Screen.Oops.INSTANCE)

    override fun onMigrationEnterPasswordThrottlingFinished() = Unit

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

    override fun onCloseErrorScreen() = main { navigator.goBack(it) }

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
