/*
 * Drives a password or passphrase change screen: the view hands in the old and new secrets as byte
 * arrays, which are kept in two fields until a confirm click checks connectivity and passes them
 * to changePasswordRequest. That request reports its outcome through the listener callbacks; each
 * one hides the progress dialog and then picks an error message, the two-factor screen, or
 * finishing the screen. isSsoConnected on attemptLimiter chooses between passphrase and password
 * wording, and at first attach decides whether the view gets its SSO preparation. The byte arrays
 * are zeroed when replaced, after success or the two-factor hand-off, and on destroy.
 */
package com.server.auditor.ssh.client.presenters

import api.ChangePasswordRequest
import com.server.auditor.ssh.client.app.AppComponent
import com.server.auditor.ssh.client.app.TermiusStorage
import featureflags.SsoStatusChecker
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.util.AsyncOnlineChecker
import app.account.view.HostEditorView
import java.util.Arrays

internal class ChangePasswordPresenter : MvpPresenter<HostEditorView>(), ChangePasswordRequest.ChangePasswordRequestListener {
    /**
     * Starts as an empty array so the zero-fill in clearPasswords and in onOldPasswordEntered
     * always has an array to act on, even before any input arrives.
     */
    private var oldPasswordHex: ByteArray = ByteArray(0)
    private var newPasswordHex: ByteArray = ByteArray(0)
    /**
     * Queried at each decision rather than cached, so every callback uses the SSO status current
     * at that moment.
     */
    private val attemptLimiter: SsoStatusChecker = SsoStatusChecker(TermiusStorage.getInstance())
    /**
     * Built with this presenter as its listener, so each outcome of changePassword arrives through
     * one of the overrides below.
     */
    private val changePasswordRequest: ChangePasswordRequest = ChangePasswordRequest(this)

    public fun isPassphraseMode(): Boolean {
        return attemptLimiter.isSsoConnected()
    }

    // Wipes both entered passwords from memory
    private fun clearPasswords() {
        // The view is asked to drop its own copies before the presenter zeroes its arrays.
        viewState.clearSensitiveData()
        // Zeroing happens in place on the array the view passed in, so any other holder of that
        // same array also sees the wipe.
        Arrays.fill(this.oldPasswordHex, 0.toByte())
        Arrays.fill(this.newPasswordHex, 0.toByte())
    }

    public override fun onChangePasswordBadRequest() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            // In passphrase mode a bad request is reported as a wrong old passphrase; otherwise it
            // gets a generic change error.
            if (isPassphraseMode()) {
                viewState.showIncorrectOldPassphraseError()
            } else {
                viewState.showChangePasswordError()
            }
            AppComponent.getInstance().getPendingRequests().remove(null)
        }
    }

    public override fun onChangePasswordBlocked() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showChangePasswordBlocked()
            AppComponent.getInstance().getPendingRequests().remove(null)
        }
    }

    public override fun onChangePasswordError() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            if (attemptLimiter.isSsoConnected()) {
                viewState.showChangePassphraseError()
            } else {
                viewState.showIncorrectOldPasswordError()
            }
            AppComponent.getInstance().getPendingRequests().remove(null)
        }
    }

    public override fun onChangePasswordFailed(errorMessage: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            // An empty server message falls back to the same mode-based messages as
            // onChangePasswordError, while a non-empty one is shown verbatim in a snackbar.
            if (errorMessage.isEmpty()) {
                if (attemptLimiter.isSsoConnected()) {
                    viewState.showChangePassphraseError()
                } else {
                    viewState.showIncorrectOldPasswordError()
                }
            } else {
                viewState.showErrorSnackBar(errorMessage)
            }
            AppComponent.getInstance().getPendingRequests().remove(null)
        }
    }

    public override fun onChangePasswordNetworkError() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showNetworkError()
            AppComponent.getInstance().getPendingRequests().remove(null)
        }
    }

    public override fun onChangePasswordOTPError(errorMessage: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            // Both arrays are decoded as UTF-8 so the two-factor screen can resubmit them; this
            // must happen before clearPasswords below, which zeroes the bytes.
            val oldPassphraseString = String(this@ChangePasswordPresenter.oldPasswordHex, Charsets.UTF_8)
            val newPassphraseString = String(this@ChangePasswordPresenter.newPasswordHex, Charsets.UTF_8)
            viewState.showTwoFactorVerifyCodeScreen(oldPassphraseString, newPassphraseString)

            clearPasswords()
            AppComponent.getInstance().getPendingRequests().remove(null)
        }
    }

    public override fun onChangePasswordSuccessfully() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            // Success clears the secrets and closes the screen, whereas most failures keep the
            // entered input so the user can retry.
            clearPasswords()
            viewState.finishWithSuccess()
        }
    }

    public override fun onChangePasswordThrottled(timeout: Int) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showThrottlingError(timeout)
            AppComponent.getInstance().getPendingRequests().remove(null)
        }
    }

    public override fun onChangePasswordUnexpectedError() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
            AppComponent.getInstance().getPendingRequests().remove(null)
        }
    }

    public override fun onDestroy() {
        // Wipes the secrets and cancels the outstanding request before handing off to the base
        // class.
        clearPasswords()
        changePasswordRequest.cancel()
        super.onDestroy()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.initView()
            // prepareViewForSSO runs after initView, so its changes apply to an already
            // initialised view.
            if (attemptLimiter.isSsoConnected()) {
                viewState.prepareViewForSSO()
            }
        }
    }

    public fun onBackPressed() {
        presenterScope.launch {
            viewState.navigateUp()
        }
    }

    public fun onConfirmButtonClicked() {
        presenterScope.launch {
            // Offline, only a network error is shown and no request is sent; the progress dialog
            // appears only when a request is actually made.
            AsyncOnlineChecker.checkOnlineAsync { isOnline ->
                if (isOnline) {
                    viewState.showProgressDialog()
                    // The fields are read at click time, so the most recently entered arrays are
                    // the ones sent.
                    changePasswordRequest.changePassword(
                        this@ChangePasswordPresenter.newPasswordHex,
                        this@ChangePasswordPresenter.oldPasswordHex,
                        null
                    )
                } else {
                    viewState.showNetworkError()
                }
            }
        }
    }

    public fun onNewPasswordEntered(newPasswordHex: ByteArray) {
        presenterScope.launch {
            // The previous array is zeroed before its reference is dropped; for example, entering
            // a new password twice wipes the first array. The incoming array is stored as is.
            this@ChangePasswordPresenter.newPasswordHex.fill(0.toByte())
            this@ChangePasswordPresenter.newPasswordHex = newPasswordHex
        }
    }

    public fun onOldPasswordEntered(oldPasswordHex: ByteArray) {
        presenterScope.launch {
            this@ChangePasswordPresenter.oldPasswordHex.fill(0.toByte())
            this@ChangePasswordPresenter.oldPasswordHex = oldPasswordHex
        }
    }

}
