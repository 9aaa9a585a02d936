/*
 * Drives the desktop promo screen's two actions, copying a download link and emailing it. A button
 * click logs an analytics event and pushes a button state to the view. The copy result comes back
 * through onDownloadLinkCopied or onDownloadLinkNotCopied. The email result comes back through the
 * EmailPromoSender.Callback methods, which the presenter receives by passing itself to the sender.
 * Apart from initView at first attach, every view update runs in a presenterScope coroutine, so
 * pending updates stop when the presenter is destroyed.
 */
package com.server.auditor.ssh.client.presenters.backupandsync

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.widget.ProgressButton
import app.data.BackUpAndSyncPromoEmailModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import moxy.MvpPresenter
import moxy.presenterScope
import startup.EmailPromoSender
import app.account.view.ProgressView

class BackUpAndSyncDesktopPromoScreenPresenter() : MvpPresenter<ProgressView>(), EmailPromoSender.Callback {

    private val analyticsTracker = AnalyticsTracker.getInstance()

    /**
     * The sender reports every outcome of sendPromoEmail through the onSendBackUpAndSyncPromoEmail
     * callbacks below, because this presenter is passed in as its callback.
     */
    private val emailPromoSender = EmailPromoSender(BackUpAndSyncPromoEmailModel(), this)

    /**
     * Moxy calls this only for the first view attached, so the screen-opened event is logged once
     * per presenter rather than on each reattach.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        analyticsTracker.logScreenOpened()
        viewState.initView()
    }

    fun onCopyDownloadLinkButtonClicked() {
        presenterScope.launch {
            analyticsTracker.logCopyLinkClicked()
            viewState.hideButtonError(ProgressButton.ProgressButtonState.Loading)
            viewState.disableButton()
        }
    }

    fun onDownloadLinkCopied() {
        presenterScope.launch {
            // The success state appears half a second after the copy is confirmed, and the delay
            // is skipped if presenterScope is cancelled first.
            delay(500L)
            viewState.hideButtonError(ProgressButton.ProgressButtonState.SuccessState)
        }
    }

    fun onDownloadLinkNotCopied() {
        presenterScope.launch {
            viewState.hideButtonError(ProgressButton.ProgressButtonState.Error)
        }
    }

    fun onSendLinkViaEmailButtonClicked() {
        presenterScope.launch {
            analyticsTracker.logSendEmailClicked()
            viewState.enableButton()
            // On timeout, withTimeout throws TimeoutCancellationException, a cancellation, so this
            // coroutine ends quietly and makes no further view update here.
            viewState.showButtonProgress(ProgressButton.ProgressButtonState.Loading)
            // The send request is cancelled if it takes longer than three seconds
            withTimeout(3000L) {
                emailPromoSender.sendPromoEmail()
            }
        }
    }

    override fun onSendBackUpAndSyncPromoEmailTimeoutError() {
        presenterScope.launch {
            with(viewState) {
                showButtonProgress(ProgressButton.ProgressButtonState.Error)
                showLoading()
            }
        }
    }

    override fun onSendBackUpAndSyncPromoEmailNetworkError() {
        presenterScope.launch {
            with(viewState) {
                showButtonProgress(ProgressButton.ProgressButtonState.Error)
                showContent()
            }
        }
    }

    override fun onSendBackUpAndSyncPromoEmailUnknownError() {
        presenterScope.launch {
            with(viewState) {
                showButtonProgress(ProgressButton.ProgressButtonState.Error)
                hideButtonProgress()
            }
        }
    }

    override fun onSendBackUpAndSyncPromoEmailFailed(errorMessage: String) {
        presenterScope.launch {
            with(viewState) {
                showButtonProgress(ProgressButton.ProgressButtonState.Error)
                showErrorMessage(errorMessage)
            }
        }
    }

    override fun onSendBackUpAndSyncPromoEmailSuccess() {
        presenterScope.launch {
            viewState.showButtonProgress(ProgressButton.ProgressButtonState.SuccessState)
        }
    }

    override fun onSendBackUpAndSyncPromoEmailThrottled(retryAfterSeconds: Int) {
        presenterScope.launch {
            viewState.showButtonProgress(ProgressButton.ProgressButtonState.SuccessState)
        }
    }

    /**
     * Both back handlers do the same thing and only hide the loading indicator.
     */
    fun onBackButtonPressed() {
        presenterScope.launch {
            viewState.hideLoading()
        }
    }

    fun onSystemBackButtonPressed() {
        presenterScope.launch {
            viewState.hideLoading()
        }
    }
}
