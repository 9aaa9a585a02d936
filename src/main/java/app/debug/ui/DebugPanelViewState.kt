package app.debug.ui

import app.ui.viewstate.CommandViewState
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for DebugPanelView: each call is queued, forwarded to the attached views and
 * settled by its strategy (the prototype dialog is shown once, the flags replay the latest).
 */
class DebugPanelViewState : CommandViewState<DebugPanelView>(AddToEndSingleStrategy::class.java), DebugPanelView {

    override fun initView() = send("initView") { it.initView() }

    override fun showWasDataShared(checked: Boolean) =
        send("showWasDataShared") { it.showWasDataShared(checked) }

    override fun showWasLoggedEnterpriseSso(checked: Boolean) =
        send("showWasLoggedEnterpriseSso") { it.showWasLoggedEnterpriseSso(checked) }

    override fun showConnectionFlowProgressPrototype() =
        send("showConnectionFlowProgressPrototype", OneExecutionStateStrategy::class.java) {
            it.showConnectionFlowProgressPrototype()
        }
}
