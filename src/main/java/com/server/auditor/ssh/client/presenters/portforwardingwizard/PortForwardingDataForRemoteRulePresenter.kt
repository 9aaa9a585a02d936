/*
 * Handles the wizard step collecting the port and bind address of a remote forwarding rule. Port
 * text goes to a PortChecker, which reports back through this presenter's listener callbacks to
 * toggle the continue button and the error message. Continue stores both values in the shared
 * wizardData and passes it to the next screen. View calls run in presenterScope coroutines.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import u9.PortForwardingDataForRemoteRuleView
import app.portforwarding.navigation.PortForwardingAnalytics
import validation.PortChecker

class PortForwardingDataForRemoteRulePresenter(
    val wizardData: PortForwardingWizardData
) : MvpPresenter<PortForwardingDataForRemoteRuleView>(), PortChecker.PortCheckListener {

    /**
     * Passes this presenter as the listener, so the checker's results arrive in the overridden
     * on-callbacks below.
     */
    private val portChecker: PortChecker = PortChecker(this)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        presenterScope.launch {
            PortForwardingAnalytics.Companion.trackRemotePortRemote()
            viewState.showInitialData()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.closeScreen()
        }
    }

    fun onContinueButtonPressed(portNumber: CharSequence?, bindAddress: CharSequence?) {
        presenterScope.launch {
            with(wizardData) {
                // A null or non-numeric port makes toInt throw NumberFormatException, since a null
                // argument becomes the text null.
                localPortNumber = portNumber.toString().toInt()
                this.bindAddress = bindAddress.toString()

                viewState.openNextScreen(this@with)
            }
        }
    }

    override fun onHideErrorMessage() {
        presenterScope.launch {
            viewState.hideErrorMessage()
        }
    }

    fun onPortNumberChanged(portNumber: CharSequence?) {
        presenterScope.launch {
            // Null input is skipped, so the button keeps whatever state the previous check left.
            portNumber?.let { portData ->
                portChecker.checkPort(portData)
            }
        }
    }

    override fun onPortNumberIncorrect() {
        presenterScope.launch {
            viewState.setContinueButtonEnabled(false)
        }
    }

    override fun onPortNumberCorrect() {
        presenterScope.launch {
            viewState.setContinueButtonEnabled(true)
        }
    }

    override fun onShowErrorMessage() {
        presenterScope.launch {
            viewState.showErrorMessage()
        }
    }
}
