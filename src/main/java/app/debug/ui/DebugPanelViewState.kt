package app.debug.ui

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state for DebugPanelView: each call is queued, forwarded to the attached views and
 * settled by its strategy (the prototype dialog is shown once, the flags replay the latest).
 */
class DebugPanelViewState : MvpViewState<DebugPanelView>(), DebugPanelView {

    private fun send(
        tag: String,
        strategy: Class<out StateStrategy> = AddToEndSingleTagStrategy::class.java,
        action: (DebugPanelView) -> Unit
    ) {
        val command = object : ViewCommand<DebugPanelView>(tag, strategy) {
            override fun apply(view: DebugPanelView) = action(view)
        }
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach(action)
        viewCommands.afterApply(command)
    }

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
