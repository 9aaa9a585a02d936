/*
 * Implements PaywallSecondaryView by handing each call to CommandViewState.apply, with its method
 * name as tag and one of the two Moxy strategy classes held in fields.
 */
package app.account.view

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import views.CommandViewState

/**
 * Moxy view state of the secure-sync setup step (PaywallSecondaryView): the view's AddToEndSingle
 * calls replay their latest value per call (kept by tag), the others run once.
 */
class BackUpAndSyncSecureSyncSetupScreenViewState : CommandViewState<PaywallSecondaryView>(), PaywallSecondaryView {
    private val latest = AddToEndSingleTagStrategy::class.java
    private val once = OneExecutionStateStrategy::class.java

    override fun initView() = apply("initView", latest) { it.initView() }
    /**
     * Restore-button enabling and plan selection (setAnnualSelected) are one-shot, so a recreated
     * view does not get their last values back.
     */
    override fun setRestoreButtonEnabled(enabled: Boolean) = apply("setRestoreButtonEnabled", once) { it.setRestoreButtonEnabled(enabled) }
    override fun setTrialBannerVisible(visible: Boolean) = apply("setTrialBannerVisible", latest) { it.setTrialBannerVisible(visible) }
    override fun showPurchaseSuccess() = apply("showPurchaseSuccess", once) { it.showPurchaseSuccess() }
    /**
     * This call stays in the queue by tag until another showLoadingState replaces it. Each
     * reattach therefore enters the loading state again, even after a one-shot showPurchaseSuccess
     * or finishFlow has run.
     */
    override fun showLoadingState() = apply("showLoadingState", latest) { it.showLoadingState() }
    override fun finishFlow() = apply("finishFlow", once) { it.finishFlow() }
    override fun setPromoVisible(visible: Boolean) = apply("setPromoVisible", latest) { it.setPromoVisible(visible) }
    override fun showPromoError() = apply("showPromoError", once) { it.showPromoError() }
    override fun setAnnualSelected(annualSelected: Boolean) = apply("setAnnualSelected", once) { it.setAnnualSelected(annualSelected) }
    override fun onBackPressed() = apply("onBackPressed", once) { it.onBackPressed() }
}
