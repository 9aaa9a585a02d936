/*
 * Drives the quick-import promo screen: it turns button clicks into analytics events and
 * view-state updates, and turns the email sender's outcome callbacks into button states and
 * messages. A click on the email button sets the button to Loading and runs the sender under a
 * three-second timeout. The sender reports back through one of the Callback methods, which sets
 * the button state and, for every outcome except throttling, shows a PromoMessage. All view
 * updates run in presenterScope coroutines.
 */
package com.server.auditor.ssh.client.presenters

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.widget.ProgressButton
import app.data.SendQuickImportPromoEmailRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.ui.invite.QuickImportPromoView
import startup.SendQuickImportPromoEmailSender

@InjectViewState
class QuickImportDesktopPromoScreenPresenter : MvpPresenter<QuickImportPromoView>(),
    SendQuickImportPromoEmailSender.Callback {

    private val preferences = AnalyticsTracker.getInstance()
    /**
     * The presenter passes itself as the callback, so the results of send() arrive in the
     * onSendQuickImportPromoEmail methods below.
     */
    private val emailSender = SendQuickImportPromoEmailSender(
        SendQuickImportPromoEmailRepository(),
        this
    )

    /**
     * Runs once, when the first view attaches, so later attaches do not call initView again.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    override fun onSendQuickImportPromoEmailSuccess() {
        presenterScope.launch {
            viewState.showButtonState(ProgressButton.ProgressButtonState.SuccessState)
            viewState.showPromoAction(PromoMessage.EmailSent)
        }
    }

    override fun onSendQuickImportPromoEmailNetworkError() {
        presenterScope.launch {
            viewState.showButtonState(ProgressButton.ProgressButtonState.Idle)
            viewState.showPromoAction(PromoMessage.NetworkError)
        }
    }

    override fun onSendQuickImportPromoEmailTimeoutError() {
        presenterScope.launch {
            viewState.showButtonState(ProgressButton.ProgressButtonState.Idle)
            viewState.showPromoAction(PromoMessage.TimeoutError)
        }
    }

    /**
     * Unlike the other outcomes, a throttled request only sets the button to SuccessState and
     * shows no message.
     */
    override fun onSendQuickImportPromoEmailThrottled(retryAfter: Int) {
        presenterScope.launch {
            viewState.showButtonState(ProgressButton.ProgressButtonState.SuccessState)
        }
    }

    /**
     * The sender's error text is passed through unchanged inside CustomError for the view to show.
     */
    override fun onSendQuickImportPromoEmailFailed(errorMessage: String) {
        presenterScope.launch {
            viewState.showButtonState(ProgressButton.ProgressButtonState.Idle)
            viewState.showPromoAction(PromoMessage.CustomError(errorMessage))
        }
    }

    override fun onSendQuickImportPromoEmailUnknownError() {
        presenterScope.launch {
            viewState.showButtonState(ProgressButton.ProgressButtonState.Idle)
            viewState.showPromoAction(PromoMessage.UnknownError)
        }
    }

    fun onCloseButtonClicked() {
        presenterScope.launch {
            viewState.hidePromoScreen()
        }
    }

    fun onGetLinkViaEmailButtonClicked() {
        presenterScope.launch {
            preferences.trackGetLinkViaEmailClicked()
            // The EmailSent message is shown by the success callback once the request succeeds.
            viewState.showButtonState(ProgressButton.ProgressButtonState.Loading)
            // Give up waiting for the e-mail request after three seconds
            withTimeoutOrNull(3_000L) {
                // If send() has not finished within 3,000 ms, the block is cancelled and null is
                // returned instead of a TimeoutCancellationException, so the coroutine ends
                // without error. No button state is set here in that case.
                emailSender.send()
            }
        }
    }

    fun onCopyDownloadLinkButtonClicked() {
        presenterScope.launch {
            preferences.trackCopyDownloadLinkClicked()
            viewState.hideButtonState(ProgressButton.ProgressButtonState.Loading)
            viewState.showPromoScreen()
        }
    }

    fun onDownloadLinkCopied() {
        presenterScope.launch {
            // Waits 500 ms after the copy before the SuccessState button state is hidden.
            delay(500L)
            viewState.hideButtonState(ProgressButton.ProgressButtonState.SuccessState)
        }
    }

    fun onDownloadLinkNotCopied() {
        presenterScope.launch {
            viewState.hideButtonState(ProgressButton.ProgressButtonState.Idle)
        }
    }

    /**
     * The messages the view can show: CustomError carries the sender's error text, and the others
     * are singletons.
     */
    sealed class PromoMessage {
        object NetworkError : PromoMessage()
        object TimeoutError : PromoMessage()
        object UnknownError : PromoMessage()
        object EmailSent : PromoMessage()
        data class CustomError(val errorMessage: String) : PromoMessage()
    }

    companion object
}
