package views

import moxy.MvpView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Base of the port-forwarding wizard's view states: [keep] replays the last call of each command
 * to a view that attaches later (one per tag), [once] runs a call once (navigation, messages).
 */
abstract class StepViewState<V : MvpView> : MvpViewState<V>() {

    protected fun keep(tag: String, action: (V) -> Unit) = send(tag, AddToEndSingleTagStrategy::class.java, action)

    protected fun once(tag: String, action: (V) -> Unit) = send(tag, OneExecutionStateStrategy::class.java, action)

    private fun send(tag: String, strategy: Class<out StateStrategy>, action: (V) -> Unit) {
        val command = object : ViewCommand<V>(tag, strategy) {
            override fun apply(view: V) = action(view)
        }
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach(action)
        viewCommands.afterApply(command)
    }
}
