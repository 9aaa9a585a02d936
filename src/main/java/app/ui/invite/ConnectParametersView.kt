/*
 * Declares the serial connection form's commands: setters fill the fields with integer values, and
 * the rest toggle connecting, start it, refresh the values and pass on the resulting host.
 */
package app.ui.invite

import com.server.auditor.ssh.client.models.Host
import moxy.MvpView

/** The serial connection form as SerialConnectParametersPresenter drives it. */
interface ConnectParametersView : MvpView {
    fun initView()
    fun setBaudRate(baudRate: Int)
    fun setDataBits(dataBits: Int)
    fun setStopBits(stopBits: Int)
    fun setParity(parity: Int)
    fun setFlowControl(flowControl: Int)
    fun setConnectingDisabled(disabled: Boolean)
    fun startConnection()
    fun refreshParameters()
    fun onHostReady(host: Host)
}
