/*
 * Mirrors every WhoIsInTermiusView call as a Moxy command: run queues a Command holding the tag,
 * the strategy and a lambda, then calls the attached views directly. Every method passes its
 * strategy explicitly; only the initial setup and the link section's visibility are kept for
 * replay.
 */
package app.ui.invite

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state for WhoIsInTermiusView: each call is kept as a command and handed to the
 * attached views; the strategies match the view's annotations.
 */
class WhoIsInTermiusViewState : MvpViewState<WhoIsInTermiusView>(), WhoIsInTermiusView {

    private class Command(
        tag: String,
        strategy: Class<out StateStrategy>,
        private val action: (WhoIsInTermiusView) -> Unit
    ) : ViewCommand<WhoIsInTermiusView>(tag, strategy) {
        /**
         * Replays go through apply, so the lambda must call the same view method with the same
         * captured arguments as the direct call in run.
         */
        override fun apply(mvpView: WhoIsInTermiusView) = action(mvpView)
    }

    private fun run(tag: String, strategy: Class<out StateStrategy>, action: (WhoIsInTermiusView) -> Unit) {
        val command = Command(tag, strategy, action)
        viewCommands.beforeApply(command)
        // An error raised while no view is attached stays queued, is shown once on the next view,
        // and is then dropped.
        if (hasNotView()) return
        views.forEach(action)
        viewCommands.afterApply(command)
    }

    override fun initView() = run("initView", AddToEndSingleTagStrategy::class.java) { it.initView() }

    /**
     * A new visibility replaces the queued one under this tag, so a view attaching later sees only
     * the latest value.
     */
    override fun updateInvitationLinkSectionVisibility(visible: Boolean) =
        run("updateInvitationLinkSectionVisibility", AddToEndSingleTagStrategy::class.java) {
            it.updateInvitationLinkSectionVisibility(visible)
        }

    override fun copyInvitationLink(linkUrl: String) =
        run("copyInvitationLink", OneExecutionStateStrategy::class.java) { it.copyInvitationLink(linkUrl) }

    override fun resetInvitationLinkButton() =
        run("resetInvitationLinkButton", OneExecutionStateStrategy::class.java) { it.resetInvitationLinkButton() }

    override fun showNetworkError() = run("showNetworkError", OneExecutionStateStrategy::class.java) { it.showNetworkError() }

    override fun showThrottlingError(seconds: Int) =
        run("showThrottlingError", OneExecutionStateStrategy::class.java) { it.showThrottlingError(seconds) }

    override fun showErrorSnackBar(errorMessage: String) =
        run("showErrorSnackBar", OneExecutionStateStrategy::class.java) { it.showErrorSnackBar(errorMessage) }

    override fun showUnknownError() = run("showUnknownError", OneExecutionStateStrategy::class.java) { it.showUnknownError() }
}
