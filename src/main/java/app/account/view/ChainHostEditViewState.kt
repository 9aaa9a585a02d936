/*
 * Implements ChainHostEditView by wrapping each call in its own Command subclass and passing it to
 * send. send records the command in Moxy's queue and applies it to every attached view. Tags equal
 * the method names, and strategies follow the interface's annotations.
 */
package app.account.view

import android.text.SpannableStringBuilder
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.models.Host
import icons.OsIconProvider
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Queues every ChainHostEditView call so that a view attaching later still receives it, with the
 * strategies ChainHostEditView declares.
 */
class ChainHostEditViewState : MvpViewState<ChainHostEditView>(), ChainHostEditView {

    /**
     * Base class that pins the view type and carries the tag and strategy into Moxy's ViewCommand.
     */
    private abstract class Command(tag: String, strategy: Class<out StateStrategy>) :
        ViewCommand<ChainHostEditView>(tag, strategy)

    /** Moxy's AddToEndSingle keeps one command per class, so each call site passes its own class. */
    private fun send(command: Command) {
        /**
         * The command is queued before the view check, so a call made while no view is attached
         * still reaches the next view.
         */
        viewCommands.beforeApply(command)
        /**
         * Returning before afterApply keeps one-shot commands in the queue until a view attaches.
         */
        if (hasNotView()) return
        for (view in views) command.apply(view)
        /**
         * afterApply drops one-shot commands once they are delivered, while AddToEndSingle ones
         * stay for replay.
         */
        viewCommands.afterApply(command)
    }

    override fun initView() =
        send(object : Command("initView", AddToEndSingleStrategy::class.java) {
            override fun apply(view: ChainHostEditView) = view.initView()
        })

    override fun updateTitle(title: SpannableStringBuilder) =
        send(object : Command("updateTitle", AddToEndSingleStrategy::class.java) {
            override fun apply(view: ChainHostEditView) = view.updateTitle(title)
        })

    override fun updateFinalHostName(finalHostName: String) =
        send(object : Command("updateFinalHostName", AddToEndSingleStrategy::class.java) {
            override fun apply(view: ChainHostEditView) = view.updateFinalHostName(finalHostName)
        })

    override fun updateFinalHostIcon(osModelType: OsIconProvider.HostChainOption) =
        send(object : Command("updateFinalHostIcon", AddToEndSingleStrategy::class.java) {
            override fun apply(view: ChainHostEditView) = view.updateFinalHostIcon(osModelType)
        })

    override fun updateChainHostsList(hosts: ArrayList<Host>?) =
        send(object : Command("updateChainHostsList", AddToEndSingleStrategy::class.java) {
            // The command holds the list object that was passed in, so later changes to that list
            // show up in a replay. A null list is passed through unchanged.
            override fun apply(view: ChainHostEditView) = view.updateChainHostsList(hosts)
        })

    override fun clearChainList() =
        send(object : Command("clearChainList", OneExecutionStateStrategy::class.java) {
            override fun apply(view: ChainHostEditView) = view.clearChainList()
        })

    /**
     * Non-null Kotlin parameters get a runtime null check, so a Java caller passing null here or
     * to the other non-null overrides throws.
     */
    override fun openHostSelectionScreen(filteredHostId: LongArray) =
        send(object : Command("openHostSelectionScreen", OneExecutionStateStrategy::class.java) {
            override fun apply(view: ChainHostEditView) = view.openHostSelectionScreen(filteredHostId)
        })

    override fun saveChainHost(chainingHost: ChainingHost?) =
        send(object : Command("saveChainHost", OneExecutionStateStrategy::class.java) {
            override fun apply(view: ChainHostEditView) = view.saveChainHost(chainingHost)
        })

    override fun navigateUp() =
        send(object : Command("navigateUp", OneExecutionStateStrategy::class.java) {
            override fun apply(view: ChainHostEditView) = view.navigateUp()
        })
}
