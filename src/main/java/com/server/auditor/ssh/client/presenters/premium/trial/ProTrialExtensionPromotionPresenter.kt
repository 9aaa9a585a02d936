/*
 * Drives a screen that offers a trial extension. Work runs in coroutines on presenterScope, and
 * each one records an event through billing before telling the view what to do. The view is
 * reached through viewState, whose implementation comes from the generated provider.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.app.AppStorage
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import ixtelix.TrialPromoMarker
import app.account.view.RequestExtensionView

class ProTrialExtensionPromotionPresenter :
    MvpPresenter<RequestExtensionView>() {

    private val billing = AnalyticsTracker.getInstance()
    private val promoStorage = TrialPromoMarker(AppStorage.getInstance().insensitiveKeyValueRepository)

    /**
     * Moxy calls this once per presenter, so the shown event is not recorded again when a new view
     * attaches.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            billing.trackTrialExtensionPromotionShown()
            viewState.initView()
        }
    }

    fun onCloseClicked() {
    }

    fun onDowngradeButtonClicked() {
        presenterScope.launch {
            billing.trackDowngradeClicked()
            // The marker is written before closeFlow, so the key-value store has it set by the
            // time the flow closes.
            promoStorage.markTrialPromoShown()
            viewState.closeFlow()
        }
    }

    fun onRequestTrialExtensionButtonClicked() {
        presenterScope.launch {
            billing.trackRequestTrialExtensionClicked()
            viewState.navigateToRequestExtensionScreen()
        }
    }

    fun onSkipClicked() {
    }

    /**
     * Unlike the button handlers, this closes the flow without recording an event or writing the
     * marker.
     */
    fun onSubscriptionActive() {
        presenterScope.launch {
            viewState.closeFlow()
        }
    }
}
