/*
 * Turns each QuickImportPromoView call into a Moxy command through send and forwards it to the
 * attached views. Here the default is reversed: commands run once unless a call names a replaying
 * strategy, and only initView does.
 */
package app.ui.invite

import com.server.auditor.ssh.client.presenters.QuickImportDesktopPromoScreenPresenter
import com.server.auditor.ssh.client.widget.ProgressButton
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/** Moxy view state for QuickImportPromoView: initView replays to a new view, the rest run once. */
class QuickImportPromoViewState : MvpViewState<QuickImportPromoView>(), QuickImportPromoView {

    /**
     * Promo and button changes are delivered once and then removed from the queue, so a view that
     * attaches again does not show them a second time.
     */
    private fun send(
        tag: String,
        strategy: Class<out StateStrategy> = OneExecutionStateStrategy::class.java,
        action: (QuickImportPromoView) -> Unit
    ) {
        val command = object : ViewCommand<QuickImportPromoView>(tag, strategy) {
            override fun apply(view: QuickImportPromoView) = action(view)
        }
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach(action)
        // Reached only after every attached view has been called; for a one-execution command this
        // is where it leaves the queue.
        viewCommands.afterApply(command)
    }

    override fun initView() = send("initView", AddToEndSingleTagStrategy::class.java) { it.initView() }
    override fun showPromoAction(promoMessage: QuickImportDesktopPromoScreenPresenter.PromoMessage) =
        send("showPromoAction") { it.showPromoAction(promoMessage) }
    override fun showPromoScreen() = send("showPromoScreen") { it.showPromoScreen() }
    override fun hidePromoScreen() = send("hidePromoScreen") { it.hidePromoScreen() }
    override fun showButtonState(stateIdle: ProgressButton.ProgressButtonState) =
        send("showButtonState") { it.showButtonState(stateIdle) }
    override fun hideButtonState(stateIdle: ProgressButton.ProgressButtonState) =
        send("hideButtonState") { it.hideButtonState(stateIdle) }
}
