/*
 * Drives the buy-now flow of a trial purchase screen. A click sets the button to loading, records
 * analytics and asks the interactor for a checkout page URL within a time limit. Results come back
 * through the interactor callbacks implemented here, and each of them continues on the presenter's
 * coroutine scope. A received URL opens in the view only if it passes the host check. Otherwise,
 * and from every other callback, the button shows an error and, when an API key is stored, the
 * team purchase site opens for that user.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import analytics.AnalyticsTracker
import android.util.Patterns
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.widget.ProgressButton
import ixtelix.RequestCheckoutPageUrlInteractor
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import moxy.presenterScope
import app.team.CheckoutPageRepository
import app.team.TrialDaysLoader
import app.dashboard.TrialPurchaseView

class PreviewIxteLixExpiredPresenter(
    private val stripeCheckoutDomain: String
) : BaseIxteLixExpiredPresenter<TrialPurchaseView>(), RequestCheckoutPageUrlInteractor.RequestCheckoutPageUrlCallback {

    /**
     * Read once at construction; when null, the failure path only changes the button state and
     * opens no page.
     */
    private val apiKey: ApiKey? = AppStorage.getInstance().apiKey
    private val analyticsTracker: AnalyticsTracker = AnalyticsTracker.getInstance()
    private val trialDaysLoader: TrialDaysLoader = TrialDaysLoader(
        AppStorage.getInstance().keyValueStorage,
        Dispatchers.IO
    )
    private val requestCheckoutPageUrlInteractor: RequestCheckoutPageUrlInteractor =
        RequestCheckoutPageUrlInteractor(CheckoutPageRepository(), this)

    // Accepts only web URLs whose host is the Stripe checkout domain.
    private fun isCheckoutUrlValid(url: String): Boolean {
        val userUrl = url.lowercase(Locale.getDefault())
        if (!Patterns.WEB_URL.matcher(userUrl).matches()) {
            return false
        }

        try {
            val fixedUrl = URL(userUrl)
            // The match must be exact, so a subdomain of the checkout domain is rejected, while a
            // port in the URL does not change the host.
            if (fixedUrl.host == stripeCheckoutDomain) {
                return true
            }
        } catch (malformedUrlException: MalformedURLException) {
            return false
        }

        return false
    }

    private fun showCheckoutFailed() {
        viewState.updateBuyNowButtonState(ProgressButton.ProgressButtonState.Error)
        apiKey?.let {
            analyticsTracker.trackPurchaseTeamOpened()
            viewState.openPurchaseTeamSitePage(it.username)
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Loads the trial days on the IO dispatcher given to the loader, then reports the count to
        // analytics.
        presenterScope.launch {
            val trialDays = trialDaysLoader.loadTrialDays()
            analyticsTracker.trackTrialDaysLoaded(trialDays)
        }
    }

    // Gives up on the checkout page request after 3 seconds.
    private suspend fun requestCheckoutPageUrlWithTimeout() {
        // The null returned on timeout is ignored, so this method reports nothing itself, and
        // outcomes reach the presenter only through the callbacks.
        withTimeoutOrNull(3000) {
            requestCheckoutPageUrlInteractor.requestCheckoutPageUrl()
        }
    }

    override fun onError(errorMessage: String) {
        presenterScope.launch {
            showCheckoutFailed()
        }
    }

    override fun onWarning(errorMessage: String) {
        presenterScope.launch {
            showCheckoutFailed()
        }
    }

    override fun onUrlReceived(url: String) {
        presenterScope.launch {
            if (isCheckoutUrlValid(url)) {
                viewState.updateBuyNowButtonState(ProgressButton.ProgressButtonState.Error)
                analyticsTracker.trackCheckoutUrlObtained()
                viewState.openStripeSitePage(url)
            } else {
                showCheckoutFailed()
            }
        }
    }

    override fun onNoInternet() {
        presenterScope.launch {
            showCheckoutFailed()
        }
    }

    fun onBuyNowButtonClicked() {
        presenterScope.launch {
            // Set before the request so the button shows the pending call until a callback
            // replaces its state.
            viewState.updateBuyNowButtonState(ProgressButton.ProgressButtonState.Loading)
            analyticsTracker.trackBuyNowClicked()
            requestCheckoutPageUrlWithTimeout()
        }
    }

    fun onSkipButtonClicked() {
        presenterScope.launch {
            viewState.openTrialClarificationDialog()
        }
    }

    override fun onLoading() {
        presenterScope.launch {
            showCheckoutFailed()
        }
    }

    override fun onDismiss() {
        presenterScope.launch {
            showCheckoutFailed()
        }
    }

    companion object
}
