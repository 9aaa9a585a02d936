/*
 * Drives a screen that turns off two-factor authentication. It stores the code the user types,
 * sets the view's loading visibility by whether that code has non-blank text, and on confirm shows
 * an empty state and passes the code and the constructor's token to the interactor. The interactor
 * reports back through the overridden callbacks, each of which first hides the empty state and
 * then updates the view. Every view call runs in a coroutine on presenterScope.
 */
package com.server.auditor.ssh.client.presenters.totp

import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.AppStorage
import app.interactor.TwoFactorAuthDisableInteractor
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.account.view.PaywallLoadingView

class DisableTwoFactorAuthPresenter(
        private val token: String) : MvpPresenter<PaywallLoadingView>(), TwoFactorAuthDisableInteractor.DisableCallback {
    private val interactor: TwoFactorAuthDisableInteractor
    /**
     * Holds the most recently entered code. It starts empty, so isCodeValid is false until
     * onTwoFactorCodeEntered stores text.
     */
    private var code = ""

    companion object {}

    init {
        // Passes this presenter as the callback, so the interactor's results arrive through the
        // overridden methods below.
        interactor = TwoFactorAuthDisableInteractor(
            AppServices.instance.account,
            AppStorage.getInstance().insensitiveKeyValueRepository,
            this
        )
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.initView()
        }
    }

    private fun isCodeValid(): Boolean {
        // For example, "  " gives false and "123" gives true.
        return code.isNotEmpty() && !code.isBlank()
    }

    override fun showMessage(message: String) {
        presenterScope.launch {
            viewState.hideEmptyState()
            viewState.showMessage(message)
        }
    }

    override fun selectPosition(errorCode: Int) {
        presenterScope.launch {
            viewState.hideEmptyState()
            viewState.showErrorCode(errorCode)
        }
    }

    override fun dismiss() {
        presenterScope.launch {
            viewState.hideEmptyState()
            viewState.showError()
        }
    }

    override fun refresh() {
        presenterScope.launch {
            viewState.hideEmptyState()
            viewState.hideError()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.onConfirm()
        }
    }

    fun onConfirmButtonClicked() {
        presenterScope.launch {
            viewState.showEmptyState()
            // Sends the code last stored by onTwoFactorCodeEntered. Each callback below hides the
            // empty state that was shown just before this call.
            interactor.disableTwoFactorAuth(code, token)
        }
    }

    fun onRestartFlowButtonClicked() {
        presenterScope.launch {
            viewState.showProgress()
        }
    }

    fun onTwoFactorCodeEntered(code: String) {
        presenterScope.launch {
            // The qualified this is needed because the parameter named code shadows the field.
            this@DisableTwoFactorAuthPresenter.code = code
            viewState.setLoadingVisible(isCodeValid())
        }
    }

    override fun onDisabled() {
        presenterScope.launch {
            viewState.hideEmptyState()
            viewState.dismissDialog()
        }
    }

    override fun onDisableError() {
        presenterScope.launch {
            viewState.hideEmptyState()
            viewState.hideProgress()
        }
    }

    override fun hideProgress() {
        presenterScope.launch {
            viewState.hideEmptyState()
            viewState.retryLoading()
        }
    }
}
