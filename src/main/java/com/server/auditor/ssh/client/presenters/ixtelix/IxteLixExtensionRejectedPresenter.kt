/*
 * Drives a screen with three actions: buy, contact support and deactivate. Each action updates the
 * view and records an analytics event. Buy now asks RequestCheckoutPageUrlInteractor for a
 * checkout URL and opens it only if its host matches the configured domain; otherwise it falls
 * back to opening the purchase site with the account username. Deactivate runs
 * DeactivateIxteLixInteractor. On success the button shows its success state, and once that
 * animation ends a stored screen type decides whether to open plan selection or close the flow.
 * The presenter is the callback for both interactors, and every view update is launched in
 * presenterScope.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import android.util.Patterns
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import com.server.auditor.ssh.client.app.TermiusStorage
import app.crypto.EncryptionHelper
import app.crypto.KeyBasedCipher
import app.crypto.VersionedCipher
import app.dashboard.PurchaseTeamView
import app.team.CheckoutApi
import app.team.CheckoutPageRepository
import app.team.FetchSharedDataRepository
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import ixtelix.DeactivateIxteLixInteractor
import ixtelix.RequestCheckoutPageUrlInteractor
import com.server.auditor.ssh.client.widget.ProgressButton
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import moxy.presenterScope
import analytics.AnalyticsTracker
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

/**
 * teamId is used only for the screen-shown event, and stripeCheckoutDomain is the only host
 * accepted for checkout URLs.
 */
class IxteLixExtensionRejectedPresenter(private val teamId: Int, private val stripeCheckoutDomain: String) :
    BaseIxteLixExpiredPresenter<PurchaseTeamView>(),
    RequestCheckoutPageUrlInteractor.RequestCheckoutPageUrlCallback,
    DeactivateIxteLixInteractor.DeactivateIxteLixCallback {

    /**
     * This is read once at construction; when it is null, the buy-now fallbacks only reset the
     * button and never open the purchase site.
     */
    private val apiKey: ApiKey? = TermiusStorage.getInstance().apiKey
    private val ixteLixManager: AnalyticsTracker = AnalyticsTracker.getInstance()
    private val preferences: InsensitiveKeyValueRepository = TermiusStorage.getInstance().insensitiveKeyValueRepository
    /**
     * Both interactors get this presenter as their callback, so their results come back through
     * the override methods below.
     */
    private val deactivateInteractor = DeactivateIxteLixInteractor(
        FetchSharedDataRepository(),
        CheckoutApi(),
        TermiusStorage.getInstance(),
        KeyBasedCipher(EncryptionHelper()),
        VersionedCipher(EncryptionHelper()), this
    )
    private val requestCheckoutInteractor = RequestCheckoutPageUrlInteractor(
        CheckoutPageRepository(),
        this
    )

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        ixteLixManager.trackScreenShown(teamId)
    }

    fun cancelIxteLixExtension() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }

    /**
     * The button goes to Loading before the request and returns to Idle only through onUrlReceived
     * or one of the buy-now fallbacks.
     */
    fun onBuyNowButtonClicked() {
        presenterScope.launch {
            viewState.updateBuyNowButtonState(ProgressButton.ProgressButtonState.Loading)
            ixteLixManager.trackBuyNowClicked()
            fetchCheckoutPageUrl()
        }
    }

    private suspend fun fetchCheckoutPageUrl() {
        // Bounds the call to REQUEST_TIMEOUT, 3000 ms, while it suspends.
        withTimeout(REQUEST_TIMEOUT) {
            requestCheckoutInteractor.requestCheckoutPageUrl()
        }
    }

    fun onContactUsButtonClicked() {
        presenterScope.launch {
            ixteLixManager.trackContactUsClicked()
            viewState.openSupportSitePage()
        }
    }

    /**
     * Runs after the success state set by onDeactivationSuccess has finished animating.
     */
    fun onDeactivateTeamButtonAnimationCompleted() {
        presenterScope.launch {
            if (isExpiredScreenNotOwner()) {
                viewState.navigateToChooseTeamPlanScreen()
            } else {
                viewState.closeFlow()
            }
        }
    }

    fun onDeactivateTeamButtonClicked() {
        presenterScope.launch {
            ixteLixManager.trackDeactivateClicked()
            viewState.updateDeactivateTeamButtonState(ProgressButton.ProgressButtonState.Loading)
            deactivateInteractor.deactivateIxteLix()
        }
    }

    /**
     * Repeats the whole deactivation path, including its analytics event and Loading state.
     */
    fun retryLastRequest() {
        presenterScope.launch {
            onDeactivateTeamButtonClicked()
        }
    }

    override fun onDeactivationSuccess() {
        presenterScope.launch {
            viewState.updateDeactivateTeamButtonState(ProgressButton.ProgressButtonState.SuccessState)
        }
    }

    /**
     * An accepted URL resets the button and opens the checkout page; any other URL takes the same
     * fallback as a failed request.
     */
    override fun onUrlReceived(url: String) {
        presenterScope.launch {
            if (isCheckoutUrlValid(url)) {
                viewState.updateBuyNowButtonState(ProgressButton.ProgressButtonState.Idle)
                ixteLixManager.trackCheckoutUrlValid()
                viewState.openStripeSitePage(url)
            } else {
                resetButtonAndShowUsername()
            }
        }
    }

    override fun onDismiss() {
        presenterScope.launch {
            resetButtonAndShowUsername()
        }
    }

    /**
     * These callbacks (unknown error, shown message, no connection, local error) act on the
     * deactivate button and error dialog, not on buy now.
     */
    override fun onUnknownError() {
        presenterScope.launch {
            resetDeactivateButton()
        }
    }

    override fun showErrorMessage(errorMessage: String) {
        presenterScope.launch {
            resetDeactivateButton()
        }
    }

    override fun onLoading() {
        presenterScope.launch {
            resetButtonAndShowUsername()
        }
    }

    override fun onNoConnection() {
        presenterScope.launch {
            resetDeactivateButton()
        }
    }

    override fun onNoInternet() {
        presenterScope.launch {
            resetButtonAndShowUsername()
        }
    }

    override fun onLocalError() {
        presenterScope.launch {
            resetDeactivateButton()
        }
    }

    override fun onError(errorMessage: String) {
        presenterScope.launch {
            resetButtonAndShowUsername()
        }
    }

    override fun onWarning(errorMessage: String) {
        presenterScope.launch {
            resetButtonAndShowUsername()
        }
    }

    // Only an empty screen type or the subscribed trial owner types count as owner screens
    private fun isExpiredScreenNotOwner(): Boolean {
        return when (preferences.getString(KEY_EXPIRED_SCREEN_TYPE, "") as String) {
            "SUBSCRIBED_TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS" -> false
            "SUBSCRIBED_TRIAL_TEAM_OWNER" -> false
            "" -> false
            else -> true
        }
    }

    private fun isCheckoutUrlValid(url: String): Boolean {
        val locale = Locale.getDefault()
        // Lowercasing uses the device locale, so the compared host is lowercase and
        // stripeCheckoutDomain must be lowercase to match.
        val lowercaseUrl = url.lowercase(locale)
        if (!Patterns.WEB_URL.matcher(lowercaseUrl).matches()) {
            return false
        }
        return try {
            val pattern = URL(lowercaseUrl)
            // The hosts must be exactly equal, so a subdomain or a host that only shares the
            // suffix fails.
            pattern.host == stripeCheckoutDomain
        } catch (ex: MalformedURLException) {
            false
        }
    }

    /**
     * Shared buy-now fallback: the button goes back to Idle first, then the purchase site opens
     * with the stored username.
     */
    private fun resetButtonAndShowUsername() {
        viewState.updateBuyNowButtonState(ProgressButton.ProgressButtonState.Idle)
        apiKey?.let {
            ixteLixManager.trackUsernameShown()
            viewState.openPurchaseTeamSite(it.username)
        }
    }

    /**
     * Undoes the Loading state set in onDeactivateTeamButtonClicked, then shows the error dialog.
     */
    private fun resetDeactivateButton() {
        viewState.updateDeactivateTeamButtonState(ProgressButton.ProgressButtonState.Idle)
        viewState.navigateToErrorDialog()
    }

    companion object {
        /**
         * Milliseconds, as withTimeout expects.
         */
        private const val REQUEST_TIMEOUT = 3000L
        /**
         * Preference key whose stored string picks the route taken after deactivation.
         */
        private const val KEY_EXPIRED_SCREEN_TYPE = "expired_screen_type"
    }
}
