/*
 * Drives the paywall shown after a Pro trial ends, building on AbstractPlanOverviewPresenter with
 * false passed in. Showing the screen is tracked with its choosePlanSource, and the buy buttons
 * hand the purchase to the view. A purchase, an active subscription or a decline closes the flow.
 * A TrialPromoMarker backed by the insensitive key-value repository records that the trial promo
 * was shown, either after a purchase or after a downgrade by a user without Pro.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import analytics.AnalyticsConstants
import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.presenters.AbstractPlanOverviewPresenter
import kotlinx.coroutines.launch
import moxy.presenterScope
import ixtelix.TrialPromoMarker
import app.account.view.PaywallView

class ProTrialExpiredPlanOverviewPresenter(
    private val choosePlanSource: AnalyticsConstants.ChoosePlanSource
) : AbstractPlanOverviewPresenter<PaywallView>(false) {

    /**
     * Despite its name, this is used only to send analytics events here.
     */
    private val purchaseManager: AnalyticsTracker = AnalyticsTracker.getInstance()
    private val trialStateStore: TrialPromoMarker = TrialPromoMarker(AppStorage.getInstance().insensitiveKeyValueRepository)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        purchaseManager.trackChoosePlanScreenShown(choosePlanSource)
    }

    private fun isPremiumActive(): Boolean {
        return AppServices.getInstance().isProActive()
    }

    override fun onSubscribeClicked() {

    }

    override fun onBuyMonthlyButtonClicked() {
        presenterScope.launch {
            viewState.buyMonthlySubscription()
        }
    }

    override fun onBuyYearlyButtonClicked() {
        presenterScope.launch {
            viewState.buyYearlySubscription()
        }
    }

    override fun onDowngradeButtonClicked() {
        presenterScope.launch {
            val isPremium = isPremiumActive()
            purchaseManager.trackDowngradeButtonClicked(isPremium)

            // A user with Pro active is sent to the trial extension promotion; anyone else has the
            // promo marked as shown before the flow closes.
            if (isPremium) {
                viewState.navigateToProTrialExtensionPromotionScreen()
            } else {
                trialStateStore.markTrialPromoShown()
                viewState.closeFlow()
            }
        }
    }

    override fun onProductPurchased() {
        presenterScope.launch {
            trialStateStore.markTrialPromoShown()
            viewState.closeFlow()
        }
    }

    fun onSubscriptionActive() {
        presenterScope.launch {
            viewState.closeFlow()
        }
    }

    fun onDetachedFromTrial() {
    }

}
