package app.ui.viewstate

import moxy.MvpView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Base of the Moxy view states written here: each call becomes a command, forwarded to the attached
 * views and kept by its strategy (defaultStrategy unless the call names another).
 */
abstract class CommandViewState<V : MvpView>(
    private val defaultStrategy: Class<out StateStrategy> = OneExecutionStateStrategy::class.java
) : MvpViewState<V>() {

    protected fun send(
        tag: String,
        strategy: Class<out StateStrategy> = defaultStrategy,
        action: (V) -> Unit
    ) {
        val command = object : ViewCommand<V>(tag, strategy) {
            override fun apply(view: V) = action(view)
        }
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach(action)
        viewCommands.afterApply(command)
    }
}
