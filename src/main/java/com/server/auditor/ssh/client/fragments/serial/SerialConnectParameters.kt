/*
 * Lets the user edit serial line settings and connect to the first attached USB device, acting as
 * a moxy view. The presenter fills the fields and toggles the connect button through the view
 * setters. A connect click comes back through startConnection, which gets USB permission either
 * directly or through a broadcast receiver. onPermissionGranted then hands the device and the
 * parsed fields to the presenter, and onHostReady queues the terminal session and leaves the
 * screen.
 */
package com.server.auditor.ssh.client.fragments.serial

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.core.content.ContextCompat
import app.ui.invite.ConnectParametersView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.presenters.SerialConnectParametersPresenter
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager
import moxy.MvpAppCompatFragment
import moxy.ktx.MoxyKtxDelegate

/**
 * The serial connection form: line parameters (baud rate, data bits, stop bits, parity, flow
 * control) for the USB serial device attached, and the button that asks for the device and
 * opens a terminal on it.
 */
class SerialConnectParameters : MvpAppCompatFragment(), ConnectParametersView {

    val presenter: SerialConnectParametersPresenter by MoxyKtxDelegate(
        mvpDelegate,
        SerialConnectParametersPresenter::class.java.name + ".presenter"
    ) {
        SerialConnectParametersPresenter()
    }

    private lateinit var baudRate: EditText
    private lateinit var dataBits: EditText
    private lateinit var stopBits: EditText
    private lateinit var parity: EditText
    private lateinit var flowControl: EditText
    private lateinit var connectButton: Button
    /**
     * Holds at most one pending permission receiver. It is unregistered when a newer request
     * replaces it or when the view is destroyed.
     */
    private var permissionReceiver: BroadcastReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.serial_connect_parameters, container, false)

    override fun initView() {
        val view = requireView()
        baudRate = view.findViewById(R.id.serial_baud_rate)
        dataBits = view.findViewById(R.id.serial_data_bits)
        stopBits = view.findViewById(R.id.serial_stop_bits)
        parity = view.findViewById(R.id.serial_parity)
        flowControl = view.findViewById(R.id.serial_flow_control)
        view.findViewById<Button>(R.id.serial_reset).setOnClickListener { presenter.onResetParametersClicked() }
        connectButton = view.findViewById(R.id.serial_connect)
        // Stays off until the presenter enables it through setConnectingDisabled(false).
        connectButton.isEnabled = false
        connectButton.setOnClickListener { presenter.onStartConnectionClicked() }
    }

    override fun onResume() {
        super.onResume()
        // Devices can be plugged in or removed while the fragment is paused, so the state is
        // checked again on every resume.
        refreshParameters()
    }

    override fun onDestroyView() {
        // An answer that arrives after this point no longer reaches onPermissionGranted, which
        // reads the text fields.
        permissionReceiver?.let { requireContext().unregisterReceiver(it) }
        permissionReceiver = null
        super.onDestroyView()
    }

    override fun setBaudRate(baudRate: Int) = this.baudRate.setText(baudRate.toString())

    override fun setDataBits(dataBits: Int) = this.dataBits.setText(dataBits.toString())

    override fun setStopBits(stopBits: Int) = this.stopBits.setText(stopBits.toString())

    override fun setParity(parity: Int) = this.parity.setText(parity.toString())

    override fun setFlowControl(flowControl: Int) = this.flowControl.setText(flowControl.toString())

    override fun setConnectingDisabled(disabled: Boolean) {
        connectButton.isEnabled = !disabled
    }

    private fun usbManager() = requireContext().getSystemService(Context.USB_SERVICE) as UsbManager

    /**
     * With several devices attached, which one comes first follows the iteration order of the
     * device map.
     */
    private fun firstDevice(): UsbDevice? = usbManager().deviceList.values.firstOrNull()

    /**
     * Asks the user to let the app use the device; the answer comes back as a broadcast.
     */
    override fun startConnection() {
        // With no device the presenter is told, and no permission is requested.
        val device = firstDevice() ?: return presenter.onNoDeviceAttached()
        // If permission is already held, the connection goes ahead at once, with no dialog and no
        // receiver.
        if (usbManager().hasPermission(device)) {
            onPermissionGranted(device)
            return
        }
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A denial does nothing, and the receiver stays registered until it is replaced or
                // the view is destroyed.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    onPermissionGranted(device)
                }
            }
        }
        // Each click registers a fresh receiver bound to its own device. The old one is dropped
        // first so that two receivers do not answer the same broadcast.
        permissionReceiver?.let { requireContext().unregisterReceiver(it) }
        permissionReceiver = receiver
        ContextCompat.registerReceiver(requireContext(), receiver, IntentFilter(USB_PERMISSION), ContextCompat.RECEIVER_NOT_EXPORTED)
        val intent = Intent(USB_PERMISSION).setPackage(requireContext().packageName)
        // The system adds EXTRA_PERMISSION_GRANTED to this intent when it sends the answer, which
        // requires a mutable PendingIntent.
        usbManager().requestPermission(device, PendingIntent.getBroadcast(requireContext(), 0, intent, PendingIntent.FLAG_MUTABLE))
    }

    private fun onPermissionGranted(device: UsbDevice) {
        // toIntOrNull turns "9600" into 9600, and a blank or non-numeric field into null, which
        // the presenter receives as it is.
        presenter.onDevicePermissionsGranted(
            device,
            baudRate.text.toString().toIntOrNull(),
            dataBits.text.toString().toIntOrNull(),
            stopBits.text.toString().toIntOrNull(),
            parity.text.toString().toIntOrNull(),
            flowControl.text.toString().toIntOrNull()
        )
    }

    override fun refreshParameters() {
        if (firstDevice() != null) presenter.onFirstDeviceAvailable() else presenter.onNoDeviceAttached()
    }

    override fun onHostReady(host: Host) {
        TerminalConnectionManager.enqueueStartTerminalSession(host)
        parentFragmentManager.popBackStack()
    }

    companion object {
        /**
         * Must be the same in the filter and the request intent, or the answer never reaches the
         * receiver.
         */
        private const val USB_PERMISSION = "com.server.auditor.ssh.client.fragments.serial.USB_PERMISSION"
    }
}
