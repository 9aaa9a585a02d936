package app.ui.invite

import com.server.auditor.ssh.client.models.Host
import app.ui.viewstate.CommandViewState
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for ConnectParametersView: the form values replay the latest to a new view,
 * starting a connection and the host that results run once.
 */
class ConnectParametersViewState : CommandViewState<ConnectParametersView>(AddToEndSingleStrategy::class.java), ConnectParametersView {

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

    override fun refreshParameters() =
        send("refreshParameters", OneExecutionStateStrategy::class.java) { it.refreshParameters() }

    override fun onHostReady(host: Host) =
        send("onHostReady", OneExecutionStateStrategy::class.java) { it.onHostReady(host) }
}
