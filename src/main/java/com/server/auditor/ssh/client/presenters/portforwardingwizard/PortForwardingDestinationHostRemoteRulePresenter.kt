/*
 * Runs the wizard step where the user enters the destination host and port of a remote rule. Typed
 * text is written into the shared wizardData, and port text also goes to a PortChecker, which
 * answers through the listener overrides below. Every handler only forwards to viewState inside
 * presenterScope. The same wizardData instance is handed to the next step.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import app.portforwarding.navigation.PortForwardingAnalytics
import android.text.TextUtils
import validation.PortChecker
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.PortForwardingDestinationHostRemoteRuleView

class PortForwardingDestinationHostRemoteRulePresenter(
    val wizardData: PortForwardingWizardData
) : MvpPresenter<PortForwardingDestinationHostRemoteRuleView>(), PortChecker.PortCheckListener {

    /**
     * Passes this presenter as the listener, so check results arrive in the four overrides at the
     * end.
     */
    private val portChecker = PortChecker(this)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            PortForwardingAnalytics.Companion.trackDestinationHostRemote()
            viewState.initView()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }

    fun onDataWasChanged() {
        presenterScope.launch {
            viewState.handleDataChanged()
        }
    }

    fun onPortCheckingRequested(charSequence: CharSequence?) {
        presenterScope.launch {
            charSequence?.let {
                if (charSequence.isNotEmpty() && charSequence.isNotBlank() && TextUtils.isDigitsOnly(charSequence)) {
                    // Digits-only text can still be too large for an Int, e.g. "99999999999", so
                    // toIntOrNull gives null and the stored port stays as it was.
                    charSequence.toString().toIntOrNull()?.let { port ->
                        wizardData.destinationPortNumber = port
                    }
                }

                // Runs for any non-null text, even when no port was stored.
                portChecker.check(charSequence)
            }

        }
    }

    fun onAddressCheckingRequested(charSequence: CharSequence?) {
        presenterScope.launch {
            charSequence?.let {
                // Stored even when blank; a blank value only disables Continue.
                wizardData.destinationAddress = charSequence.toString()
                if (charSequence.isNotEmpty() && charSequence.isNotBlank()) {
                    viewState.updateContinueButtonState(true)
                } else {
                    viewState.updateContinueButtonState(false)
                }
            }
        }
    }

    fun onContinueButtonPressed() {
        presenterScope.launch {
            viewState.navigateToNextStep(wizardData)
        }
    }

    override fun onPortNumberCorrect() {
        presenterScope.launch {
            viewState.handlePortNumberCorrect()
        }
    }

    override fun onPortNumberIncorrect() {
        // Only the failing case sets the button here; a correct port is left to the view.
        presenterScope.launch {
            viewState.updateContinueButtonState(false)
        }
    }

    override fun onShowErrorMessage() {
        presenterScope.launch {
            viewState.showErrorMessage()
        }
    }

    override fun onHideErrorMessage() {
        presenterScope.launch {
            viewState.hideErrorMessage()
        }
    }

}
