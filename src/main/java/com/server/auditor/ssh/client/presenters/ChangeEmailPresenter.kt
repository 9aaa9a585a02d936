/*
 * Drives the change-email screen, which loads the current email, keeps the new email and password
 * the user enters, and submits them to the interactor. Results come back through the interactor's
 * callback methods, which update the Moxy view state. Every handler runs in a presenterScope
 * coroutine. onPasswordEntered must come before onConfirmButtonClicked, or an empty byte array is
 * submitted.
 */
package com.server.auditor.ssh.client.presenters

import auth.AuthDataSource
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.AppSettings
import featureflags.SsoStatusChecker
import grpc.GrpcSecurityTokenRepo
import interactor.ChangeUsernameInteractor
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.security.token.ObtainSecurityTokenInteractor
import app.repo.SrpClient
import app.account.view.ChangeEmailView

class ChangeEmailPresenter : MvpPresenter<ChangeEmailView>(), ChangeUsernameInteractor.Callback {

    companion object

    private var email = ""
    /**
     * Holds the caller's array by reference, not a copy, so wiping zeroes the caller's array too.
     */
    private var passwordBytes = ByteArray(0)

    private val authState: SsoStatusChecker =
        SsoStatusChecker(AppSettings.getInstance())
    /**
     * Passes this presenter as the callback, so results arrive in the on… overrides below.
     */
    private val interactor: ChangeUsernameInteractor =
        ChangeUsernameInteractor(
            securityTokenApiRepository = AppServices.instance.transfer,
            obtainSecurityTokenInteractor = ObtainSecurityTokenInteractor(GrpcSecurityTokenRepo(), SrpClient()),
            authDataSource = AuthDataSource(
                syncRestProvider = AppServices.instance.apiKeyHolder,
                fixedPoolExecutor = AppServices.instance.fixedPoolExecutor,
            ),
            appSettings = AppSettings.getInstance(),
            storage = AppSettings.getInstance().keyValueStorage,
            callback = this@ChangeEmailPresenter,
        )

    private fun updateView() {
        viewState.initView()
        viewState.showTitle(email)

        // With SSO connected, the view is finished right after the title is shown.
        if (authState.isSsoConnected()) {
            viewState.finishWithSuccess()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            interactor.loadCurrentEmail()
        }
    }

    // Overwrites the held password bytes with zeros
    private fun wipePassword() {
        passwordBytes.fill(0)
    }

    override fun onCurrentEmailReceived(email: String) {
        presenterScope.launch {
            // Qualified because the parameter shadows the field of the same name.
            this@ChangeEmailPresenter.email = email
            updateView()
        }
    }

    override fun onChangeEmailBadRequest(emailErrorMessage: String, passwordErrorMessage: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            // An email error wins over a password error. If both are empty, only the progress
            // dialog is hidden.
            if (emailErrorMessage.isNotEmpty()) {
                viewState.showInfoMessage(emailErrorMessage)
            } else if (passwordErrorMessage.isNotEmpty()) {
                viewState.showWarningMessage(passwordErrorMessage)
            }
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            wipePassword()
            viewState.showProgress()
        }
    }

    fun onConfirmButtonClicked() {
        presenterScope.launch {
            viewState.showProgressDialog()
            interactor.changeUsername(email = email, password = passwordBytes)
        }
    }

    fun onEmailEntered(newEmail: String) {
        presenterScope.launch {
            email = newEmail
        }
    }

    fun onPasswordEntered(passwordHexBytes: ByteArray) {
        presenterScope.launch {
            // Zeroes the old array before the reference to it is dropped.
            wipePassword()
            passwordBytes = passwordHexBytes
        }
    }

    override fun onChangeUsernameTOTPError(errorMessage: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()

            // Decodes the bytes before wipePassword runs. In the other order, the dialog would get
            // zero bytes.
            viewState.showConfirmDialog(email, passwordBytes.toString(Charsets.UTF_8))

            wipePassword()
        }
    }

    override fun onChangeUsernameSuccessful() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showEmptyState()
        }
    }
}
