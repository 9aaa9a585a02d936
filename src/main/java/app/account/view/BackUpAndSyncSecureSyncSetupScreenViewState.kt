package app.account.view

import app.ui.viewstate.CommandViewState
import moxy.viewstate.strategy.AddToEndSingleStrategy

/** Moxy view state of the secure-sync setup step (PaywallSecondaryView), strategies as the view declares them. */
class BackUpAndSyncSecureSyncSetupScreenViewState : CommandViewState<PaywallSecondaryView>(), PaywallSecondaryView {
    private val single = AddToEndSingleStrategy::class.java

    override fun initView() = send("initView", single) { it.initView() }
    override fun setRestoreButtonEnabled(enabled: Boolean) = send("setRestoreButtonEnabled") { it.setRestoreButtonEnabled(enabled) }
    override fun setTrialBannerVisible(visible: Boolean) = send("setTrialBannerVisible", single) { it.setTrialBannerVisible(visible) }
    override fun showPurchaseSuccess() = send("showPurchaseSuccess") { it.showPurchaseSuccess() }
    override fun showLoadingState() = send("showLoadingState", single) { it.showLoadingState() }
    override fun finishFlow() = send("finishFlow") { it.finishFlow() }
    override fun setPromoVisible(visible: Boolean) = send("setPromoVisible", single) { it.setPromoVisible(visible) }
    override fun showPromoError() = send("showPromoError") { it.showPromoError() }
    override fun setAnnualSelected(annualSelected: Boolean) = send("setAnnualSelected") { it.setAnnualSelected(annualSelected) }
    override fun onBackPressed() = send("onBackPressed") { it.onBackPressed() }
}
