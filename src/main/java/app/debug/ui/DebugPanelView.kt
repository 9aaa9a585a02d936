/*
 * Commands the presenter sends to the debug panel: set up the view, show the two account flags,
 * and open the progress prototype.
 */
package app.debug.ui

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/** The debug panel (DebugPanelFragment) as DebugPanelPresenter drives it. */
@StateStrategyType(AddToEndSingleStrategy::class)
interface DebugPanelView : MvpView {
    fun initView()
    fun showWasDataShared(checked: Boolean)
    fun showWasLoggedEnterpriseSso(checked: Boolean)
    fun showConnectionFlowProgressPrototype()
}
