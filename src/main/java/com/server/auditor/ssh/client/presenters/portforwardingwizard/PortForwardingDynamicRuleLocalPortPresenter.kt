/*
 * Drives the wizard step that sets the local port and bind address for a dynamic forwarding rule.
 * On first attach it records an analytics event and initializes the view. Each edited port number
 * goes to a PortChecker, whose valid, invalid and show- or hide-error callbacks are relayed to the
 * view. On continue it parses the port, writes it and the bind address into the shared wizard
 * data, and passes that same object to the view for the next step. Every view call runs in a
 * presenterScope coroutine.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import android.text.TextUtils

import app.portforwarding.navigation.PortForwardingAnalytics

import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData

import kotlinx.coroutines.launch

import moxy.MvpPresenter
import moxy.presenterScope

import wizardviews.PortForwardingWizardView

import validation.PortChecker

class PortForwardingDynamicRuleLocalPortPresenter(
    private val wizardData: PortForwardingWizardData
) : MvpPresenter<PortForwardingWizardView>(), PortChecker.PortCheckListener {
    /**
     * The checker gets this presenter as its listener, so its verdicts come back through the
     * override methods below.
     */
    private val portChecker: PortChecker = PortChecker(this)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            PortForwardingAnalytics.Companion.trackLocalPortDynamic()
            viewState.initView()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.close()
        }
    }

    fun onContinueButtonPressed(
        portNumber: CharSequence?,
        bindAddress: CharSequence?
    ) {
        presenterScope.launch {
            if (portNumber == null || !TextUtils.isDigitsOnly(portNumber)) return@launch

            // An empty string passes isDigitsOnly, and a digit run too large for Int, such as
            // 99999999999, gives null here, so both cases stop without proceeding.
            val port = portNumber.toString().toIntOrNull() ?: return@launch
            val address = bindAddress.toString()

            wizardData.localPortNumber = port
            wizardData.bindAddress = address

            viewState.proceedToNextStep(wizardData)
        }
    }

    override fun onHideErrorMessage() {
        presenterScope.launch {
            viewState.hideErrorMessage()
        }
    }

    fun onPortNumberChanged(portNumber: CharSequence?) {
        presenterScope.launch {
            if (portNumber != null) {
                portChecker.checkPort(portNumber)
            }
        }
    }

    override fun onPortNumberIncorrect() {
        presenterScope.launch {
            viewState.setPortNumberValid(false)
        }
    }

    override fun onPortNumberCorrect() {
        presenterScope.launch {
            viewState.setPortNumberValid(true)
        }
    }

    override fun onShowErrorMessage() {
        presenterScope.launch {
            viewState.showErrorMessage()
        }
    }
}
