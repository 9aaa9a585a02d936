/*
 * Turns each ConnectParametersView call into a tagged Moxy command through send, which queues the
 * command before touching any view and then calls every attached view. The tag is the method name,
 * so repeated calls of one method share one slot in the queue.
 */
package app.ui.invite

import com.server.auditor.ssh.client.models.Host
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state for ConnectParametersView: the form values replay the latest to a new view,
 * starting a connection and the host that results run once.
 */
class ConnectParametersViewState : MvpViewState<ConnectParametersView>(), ConnectParametersView {

    /**
     * With the default per-tag strategy, setBaudRate(9600) followed by setBaudRate(115200) leaves
     * only the 115200 command queued for a view that attaches later.
     */
    private fun send(
        tag: String,
        strategy: Class<out StateStrategy> = AddToEndSingleTagStrategy::class.java,
        action: (ConnectParametersView) -> Unit
    ) {
        val command = object : ViewCommand<ConnectParametersView>(tag, strategy) {
            override fun apply(view: ConnectParametersView) = action(view)
        }
        viewCommands.beforeApply(command)
        // Returning before afterApply leaves even a one-execution command queued, so a connection
        // started with no view attached still runs on the next one.
        if (hasNotView()) return
        views.forEach(action)
        viewCommands.afterApply(command)
    }

    override fun initView() = send("initView") { it.initView() }
    override fun setBaudRate(baudRate: Int) = send("setBaudRate") { it.setBaudRate(baudRate) }
    override fun setDataBits(dataBits: Int) = send("setDataBits") { it.setDataBits(dataBits) }
    override fun setStopBits(stopBits: Int) = send("setStopBits") { it.setStopBits(stopBits) }
    override fun setParity(parity: Int) = send("setParity") { it.setParity(parity) }
    override fun setFlowControl(flowControl: Int) = send("setFlowControl") { it.setFlowControl(flowControl) }
    override fun setConnectingDisabled(disabled: Boolean) =
        send("setConnectingDisabled") { it.setConnectingDisabled(disabled) }

    override fun startConnection() =
        send("startConnection", OneExecutionStateStrategy::class.java) { it.startConnection() }

    /**
     * Refreshing is an action rather than a value, so once delivered it is dropped and not
     * replayed on a later attach.
     */
    override fun refreshParameters() =
        send("refreshParameters", OneExecutionStateStrategy::class.java) { it.refreshParameters() }

    override fun onHostReady(host: Host) =
        send("onHostReady", OneExecutionStateStrategy::class.java) { it.onHostReady(host) }
}
