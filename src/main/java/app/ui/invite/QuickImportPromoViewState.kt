package app.ui.invite

import com.server.auditor.ssh.client.presenters.QuickImportDesktopPromoScreenPresenter
import com.server.auditor.ssh.client.widget.ProgressButton
import app.ui.viewstate.CommandViewState
import moxy.viewstate.strategy.AddToEndSingleStrategy

/** Moxy view state for QuickImportPromoView: initView replays to a new view, the rest run once. */
class QuickImportPromoViewState : CommandViewState<QuickImportPromoView>(), QuickImportPromoView {

    override fun initView() = send("initView", AddToEndSingleStrategy::class.java) { it.initView() }
    override fun showPromoAction(promoMessage: QuickImportDesktopPromoScreenPresenter.PromoMessage) =
        send("showPromoAction") { it.showPromoAction(promoMessage) }
    override fun showPromoScreen() = send("showPromoScreen") { it.showPromoScreen() }
    override fun hidePromoScreen() = send("hidePromoScreen") { it.hidePromoScreen() }
    override fun showButtonState(stateIdle: ProgressButton.ProgressButtonState) =
        send("showButtonState") { it.showButtonState(stateIdle) }
    override fun hideButtonState(stateIdle: ProgressButton.ProgressButtonState) =
        send("hideButtonState") { it.hideButtonState(stateIdle) }
}
