package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import androidx.lifecycle.ViewModel
import app.newcrypto.NewCryptoPresenter
import app.newcrypto.Screen
import app.newcrypto.ScreenStackNavigator
import app.newcrypto.StateData

/**
 * The presenter of the new-encryption migration, shared by NewCryptoActivity and its screens:
 * landing, the account password, the migration while it runs, then done (or an error screen).
 */
class NewCryptoViewModel : ViewModel(), NewCryptoPresenter {

    private val navigator = ScreenStackNavigator()
    private var mainView: NewCryptoPresenter.MainView? = null
    private var migrationView: NewCryptoPresenter.MigrationView? = null
    private var migrationError: String? = null
    private val forgotPasswordState = StateData()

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
    }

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
