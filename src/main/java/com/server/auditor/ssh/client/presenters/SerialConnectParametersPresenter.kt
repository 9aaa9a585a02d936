/*
 * Relays serial connection parameters between a ConnectParametersView and a
 * ConnectParametersInteractor. View events (device attach or detach, USB permission granted,
 * reset, start) go to the interactor from presenterScope coroutines. The interactor answers
 * through the listener callbacks here, which push values, the connect-button state and the loaded
 * host to viewState. On first attach the view is initialized before the interactor starts.
 */
package com.server.auditor.ssh.client.presenters

import android.hardware.usb.UsbDevice
import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.models.Host
import startup.ConnectParametersInteractor
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.data.FlowTracker
import app.ui.invite.ConnectParametersView

class SerialConnectParametersPresenter : MvpPresenter<ConnectParametersView>(), ConnectParametersInteractor.ConnectParametersListener {

    /**
     * Passing this as the listener routes the interactor's results back into the overridden
     * callbacks below.
     */
    private val interactor = ConnectParametersInteractor(
        AppStorage.getInstance().insensitiveKeyValueRepository,
        FlowTracker(AnalyticsTracker.getInstance()),
        this
    )

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        interactor.initialize()
    }

    override fun onValuesReady(
        baudRate: Int,
        dataBits: Int,
        stopBits: Int,
        parity: Int,
        flowControl: Int
    ) {
        // All five values are set in one coroutine, in the order shown.
        presenterScope.launch {
            viewState.setBaudRate(baudRate)
            viewState.setDataBits(dataBits)
            viewState.setStopBits(stopBits)
            viewState.setParity(parity)
            viewState.setFlowControl(flowControl)
        }
    }

    override fun enableConnecting() {
        presenterScope.launch {
            viewState.setConnectingDisabled(false)
        }
    }

    /**
     * Attach and first-available both lead to the same interactor call, as do detach and no-device
     * below.
     */
    fun onDeviceAttached() {
        presenterScope.launch {
            interactor.onDeviceAvailable()
        }
    }

    fun onDeviceDetached() {
        presenterScope.launch {
            interactor.onDeviceUnavailable()
        }
    }

    /**
     * Nullable parameters are passed to the interactor unchanged; this presenter supplies no
     * defaults.
     */
    fun onDevicePermissionsGranted(
        device: UsbDevice,
        baudRate: Int?,
        dataBits: Int?,
        stopBits: Int?,
        parity: Int?,
        flowControl: Int?
    ) {
        presenterScope.launch {
            interactor.onPermissionsGranted(device, baudRate, dataBits, stopBits, parity, flowControl)
        }
    }

    fun onFirstDeviceAvailable() {
        presenterScope.launch {
            interactor.onDeviceAvailable()
        }
    }

    fun onNoDeviceAttached() {
        presenterScope.launch {
            interactor.onDeviceUnavailable()
        }
    }

    fun onResetParametersClicked() {
        presenterScope.launch {
            interactor.resetParameters()
        }
    }

    /**
     * Starting the connection is left to the view; the interactor is not called.
     */
    fun onStartConnectionClicked() {
        presenterScope.launch {
            viewState.startConnection()
        }
    }

    override fun disableConnecting() {
        presenterScope.launch {
            viewState.setConnectingDisabled(true)
        }
    }

    /**
     * Unlike most callbacks here, this one and onHostLoaded call viewState directly without
     * launching a coroutine.
     */
    override fun refreshParameters() {
        viewState.refreshParameters()
    }

    override fun onHostLoaded(host: Host) {
        viewState.onHostReady(host)
    }
}
