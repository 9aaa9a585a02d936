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
 * Queues every HostListView call so that a view attaching later still receives it, with the
 * strategies HostListView declares.
 */
class ChainHostEditViewState : MvpViewState<HostListView>(), HostListView {

    private fun send(tag: String, strategy: Class<out StateStrategy>, call: (HostListView) -> Unit) {
        val command = object : ViewCommand<HostListView>(tag, strategy) {
            override fun apply(view: HostListView) = call(view)
        }
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) command.apply(view)
        viewCommands.afterApply(command)
    }

    override fun initView() =
        send("initView", AddToEndSingleStrategy::class.java) { it.initView() }

    override fun updateTitle(title: SpannableStringBuilder) =
        send("updateTitle", AddToEndSingleStrategy::class.java) { it.updateTitle(title) }

    override fun updateFinalHostName(finalHostName: String) =
        send("updateFinalHostName", AddToEndSingleStrategy::class.java) { it.updateFinalHostName(finalHostName) }

    override fun updateFinalHostIcon(osModelType: OsIconProvider.HostChainOption) =
        send("updateFinalHostIcon", AddToEndSingleStrategy::class.java) { it.updateFinalHostIcon(osModelType) }

    override fun updateChainHostsList(hosts: ArrayList<Host>?) =
        send("updateChainHostsList", AddToEndSingleStrategy::class.java) { it.updateChainHostsList(hosts) }

    override fun clearChainList() =
        send("clearChainList", OneExecutionStateStrategy::class.java) { it.clearChainList() }

    override fun openHostSelectionScreen(filteredHostId: LongArray) =
        send("openHostSelectionScreen", OneExecutionStateStrategy::class.java) { it.openHostSelectionScreen(filteredHostId) }

    override fun saveChainHost(chainingHost: ChainingHost?) =
        send("saveChainHost", OneExecutionStateStrategy::class.java) { it.saveChainHost(chainingHost) }

    override fun navigateUp() =
        send("navigateUp", OneExecutionStateStrategy::class.java) { it.navigateUp() }
}
