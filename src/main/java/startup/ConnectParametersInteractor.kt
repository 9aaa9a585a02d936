/*
 * initialize starts flow tracking and reports the stored serial parameters, or their defaults,
 * through onValuesReady. resetParameters deletes the stored values, reports the defaults and asks
 * the listener to refresh. onDeviceAvailable and onDeviceUnavailable only toggle the listener's
 * connect control. onPermissionsGranted ends the flow: it fills form values left empty, stores all
 * five, ends the tracking and hands the listener a Host with SerialProperties for the device.
 */
package startup

import android.hardware.usb.UsbDevice
import app.data.FlowTracker
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.models.properties.SerialProperties

/**
 * The serial connection's parameters: the last used ones are kept under the serial_last_used_*
 * keys (the main screen reads the same keys when a USB device is plugged in), a device must be
 * there to connect, and a granted device gives the host to connect to.
 */
class ConnectParametersInteractor(
    private val repository: InsensitiveKeyValueRepository,
    private val flowTracker: FlowTracker,
    private val listener: ConnectParametersListener
) {

    interface ConnectParametersListener {
        fun onValuesReady(baudRate: Int, dataBits: Int, stopBits: Int, parity: Int, flowControl: Int)
        fun enableConnecting()
        fun disableConnecting()
        fun refreshParameters()
        fun onHostLoaded(host: Host)
    }

    fun initialize() {
        // Paired with the trackFlowEnd call in onPermissionsGranted.
        flowTracker.trackFlowStart()
        publishStoredValues()
    }

    fun onDeviceAvailable() = listener.enableConnecting()

    fun onDeviceUnavailable() = listener.disableConnecting()

    fun resetParameters() {
        // The keys are removed rather than overwritten with defaults, so every later read falls
        // back to the DEFAULT_* constants.
        repository.edit()
            .remove(BAUD_RATE).remove(DATA_BITS).remove(STOP_BITS).remove(PARITY).remove(FLOW_CONTROL)
            .apply()
        publishStoredValues()
        listener.refreshParameters()
    }

    /** Values left empty in the form keep the stored (or default) ones. */
    fun onPermissionsGranted(
        device: UsbDevice,
        baudRate: Int?,
        dataBits: Int?,
        stopBits: Int?,
        parity: Int?,
        flowControl: Int?
    ) {
        // Example: a form with only baud 115200 filled and nothing stored connects at 115200 with
        // 8 data bits, 1 stop bit, parity 0 and flow control 0.
        val baud = baudRate ?: repository.getInt(BAUD_RATE, DEFAULT_BAUD_RATE)
        val data = dataBits ?: repository.getInt(DATA_BITS, DEFAULT_DATA_BITS)
        val stop = stopBits ?: repository.getInt(STOP_BITS, DEFAULT_STOP_BITS)
        val par = parity ?: repository.getInt(PARITY, DEFAULT_PARITY)
        val flow = flowControl ?: repository.getInt(FLOW_CONTROL, DEFAULT_FLOW_CONTROL)
        // All five values are written, defaults included, so the next initialize reports exactly
        // what this connection used.
        repository.edit()
            .putInt(BAUD_RATE, baud).putInt(DATA_BITS, data).putInt(STOP_BITS, stop)
            .putInt(PARITY, par).putInt(FLOW_CONTROL, flow)
            .apply()
        flowTracker.trackFlowEnd()
        // UsbDevice.getManufacturerName can return null, in which case the device name names the
        // host.
        val name = device.manufacturerName ?: device.deviceName
        // SerialProperties takes parity before stop bits, unlike the order used by the listener
        // and the stored keys.
        listener.onHostLoaded(Host(name, SerialProperties(device, baud, data, par, stop, flow)))
    }

    private fun publishStoredValues() {
        listener.onValuesReady(
            repository.getInt(BAUD_RATE, DEFAULT_BAUD_RATE),
            repository.getInt(DATA_BITS, DEFAULT_DATA_BITS),
            repository.getInt(STOP_BITS, DEFAULT_STOP_BITS),
            repository.getInt(PARITY, DEFAULT_PARITY),
            repository.getInt(FLOW_CONTROL, DEFAULT_FLOW_CONTROL)
        )
    }

    private companion object {
        const val BAUD_RATE = "serial_last_used_baud_rate"
        const val DATA_BITS = "serial_last_used_data_bits"
        const val STOP_BITS = "serial_last_used_stop_bits"
        const val PARITY = "serial_last_used_parity"
        const val FLOW_CONTROL = "serial_last_used_flow_control"
        const val DEFAULT_BAUD_RATE = 9600
        const val DEFAULT_DATA_BITS = 8
        const val DEFAULT_STOP_BITS = 1
        const val DEFAULT_PARITY = 0
        const val DEFAULT_FLOW_CONTROL = 0
    }
}
