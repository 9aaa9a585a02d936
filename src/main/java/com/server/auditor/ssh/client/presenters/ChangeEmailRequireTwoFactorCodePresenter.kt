/*
 * Drives a screen that asks for a two-factor code to confirm an email change, using the email and
 * encoded password passed to the constructor. Each code the user types is stored and decides
 * whether the confirm button is enabled. Confirming shows a progress dialog and hands all three
 * values to a ChangeEmailInteractor, which reports back through this presenter's callback
 * overrides. Each result callback hides the dialog, then shows an error or the empty state. All
 * view updates run as coroutines in presenterScope.
 */
package com.server.auditor.ssh.client.presenters

import app.account.view.ChangeEmailRequireTwoFactorCodeView
import app.interactor.ChangeEmailInteractor
import app.repo.SrpClient
import app.security.token.ObtainSecurityTokenInteractor
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.AppStorage
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import restapi.RestApiRepository
import grpc.GrpcSecurityTokenRepo

class ChangeEmailRequireTwoFactorCodePresenter(
    private val email: String,
    private val encodedPassword: ByteArray
) : MvpPresenter<ChangeEmailRequireTwoFactorCodeView>(), ChangeEmailInteractor.Callback {

    /**
     * Holds the latest code passed to onTwoFactorCodeEntered and is read when confirming; it
     * starts empty.
     */
    private var twoFactorCode = ""

    /**
     * Passes this presenter as the callback, so the results of confirmChangeEmail arrive in the
     * override methods below.
     */
    private val changeEmailInteractor: ChangeEmailInteractor = ChangeEmailInteractor(
        AppServices.instance.transfer,
        ObtainSecurityTokenInteractor(GrpcSecurityTokenRepo(), SrpClient()),
        RestApiRepository(AppServices.instance.apiKeyHolder, AppServices.instance.fixedPoolExecutor),
        AppStorage.getInstance(),
        AppStorage.getInstance().keyValueStorage,
        this
    )

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.initView()
        }
    }

    /**
     * True only for a code with a non-whitespace character: "123456" enables the button, while ""
     * or "   " disables it because isNotBlank fails on both.
     */
    private fun isConfirmButtonEnabled(): Boolean {
        return twoFactorCode.isNotEmpty() && twoFactorCode.isNotBlank()
    }

    override fun onEmailChanged(email: String) {}

    override fun onChangeEmailBadRequest(emailErrorMessage: String, passwordErrorMessage: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            // The email message wins when both are set; if both are empty, only the progress
            // dialog is hidden.
            if (emailErrorMessage.isNotEmpty()) {
                viewState.showErrorMessage(emailErrorMessage)
            } else if (passwordErrorMessage.isNotEmpty()) {
                viewState.showErrorMessage(passwordErrorMessage)
            }
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.showProgress()
        }
    }

    fun onConfirmButtonClicked() {
        presenterScope.launch {
            viewState.showProgressDialog()
            changeEmailInteractor.confirmChangeEmail(email, encodedPassword, twoFactorCode)
        }
    }

    fun onTwoFactorCodeEntered(code: String) {
        presenterScope.launch {
            twoFactorCode = code
            viewState.updateConfirmButtonEnabling(isConfirmButtonEnabled())
        }
    }
    override fun onChangeUsernameTOTPError(errorMessage: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showErrorMessage(errorMessage)
        }
    }

    override fun onChangeUsernameSuccessful() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showEmptyState()
        }
    }

    companion object
}
