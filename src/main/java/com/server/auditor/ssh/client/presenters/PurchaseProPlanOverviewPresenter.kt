/*
 * Backs a pro plan purchase screen. It reports the opening to analytics, forwards back and buy
 * taps to the view state, and after a purchase either returns a result or closes the screen. Each
 * view command is launched in presenterScope.
 */
package com.server.auditor.ssh.client.presenters

import analytics.AnalyticsConstants
import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.models.navigation.ChoosePlanNavigationSource
import app.mvp.PurchaseProPlanOverviewView
import kotlinx.coroutines.launch
import moxy.presenterScope

class PurchaseProPlanOverviewPresenter(
    private val navigationSource: ChoosePlanNavigationSource?,
    private val choosePlanSource: AnalyticsConstants.ChoosePlanSource
) : AbstractPlanOverviewPresenter<PurchaseProPlanOverviewView>(true) {

    private val analyticsTracker: AnalyticsTracker = AnalyticsTracker.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Moxy calls onFirstViewAttach once per presenter, so the opening is reported once even if
        // the view is recreated.
        analyticsTracker.reportChoosePlanOpened(choosePlanSource)
    }

    override fun onBackPressed() {
        presenterScope.launch {
            // The false result pairs with the true one sent after a purchase.
            viewState.navigateBackWithResult(false)
        }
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

    override fun onPlanDetailsRequested() {
        // Do nothing
    }

    override fun onProductPurchased() {
        presenterScope.launch {
            // Quick import and backup-and-sync sources get a true result back; any other source,
            // including a null one, just closes the screen.
            when (navigationSource) {
                ChoosePlanNavigationSource.QuickImportNavSource,
                ChoosePlanNavigationSource.BackUpAndSyncNavSource -> viewState.navigateBackWithResult(true)
                else -> viewState.closeScreen()
            }
        }
    }

    companion object
}
