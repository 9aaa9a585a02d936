/*
 * Runs the local-rule step of port forwarding. On first attach it logs an analytics event, then
 * asks the view to set up and show its data. Typed port text goes to a PortChecker that takes this
 * presenter as its PortCheckListener. The listener overrides at the end toggle the continue button
 * and the error message. Each view call is launched in presenterScope.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import u9.IdCallback
import app.portforwarding.navigation.PortForwardingAnalytics
import validation.PortChecker
import validation.PortChecker.PortCheckListener

class PortForwardingDataLocalRulePresenter : MvpPresenter<IdCallback>(), PortCheckListener {

    private val portNumberChecker = PortChecker(this)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        PortForwardingAnalytics.Companion.trackLocalPortLocal()

        viewState.initViews()
        viewState.showPortForwardingData()
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.closeScreen()
        }
    }

    fun onContinueButtonPressed(port: CharSequence?, host: CharSequence?) {
        presenterScope.launch {
            // For example, port text "80" becomes 80, and the host text is passed on unchanged to
            // saveLocalRule.
            val portNumber = port.toString().toInt()
            val hostRemote = host.toString()
            viewState.saveLocalRule(portNumber, hostRemote)
        }
    }

    fun onPortNumberChanged(port: CharSequence?) {
        presenterScope.launch {
            // A null port is skipped, so no check runs and the button keeps its current state.
            port?.let {
                portNumberChecker.checkPort(it)
            }
        }
    }

    override fun onHideErrorMessage() {
        presenterScope.launch {
            viewState.hideErrorMessage()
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
