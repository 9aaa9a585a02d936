/*
 * Presenter for the wizard step where a local rule's destination host and port are entered. Text
 * from the view goes into the shared wizardData and sets whether Continue is enabled. Port
 * validity comes back asynchronously through the PortChecker listener callbacks, which update the
 * view. Continue hands the same wizardData object to the next step.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import app.portforwarding.navigation.PortForwardingAnalytics
import android.text.TextUtils
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import validation.PortChecker
import views.PortForwardingDestinationHostLocalRuleView

class PortForwardingDestinationHostLocalRulePresenter(
    val wizardData: PortForwardingWizardData
) : MvpPresenter<PortForwardingDestinationHostLocalRuleView>(),
    PortChecker.PortCheckListener {

    /**
     * Passing this as listener routes the checker's verdicts back into the overrides below.
     */
    private val portChecker: PortChecker = PortChecker(this)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        PortForwardingAnalytics.Companion.trackDestinationHostLocal()
        viewState.initView()
    }

    fun onAddressCheckingRequested(destinationAddress: CharSequence?) {
        presenterScope.launch {
            // Null input leaves both wizardData and the Continue state unchanged.
            if (destinationAddress == null) return@launch
            wizardData.destinationAddress = destinationAddress.toString()

            // A blank string such as "  " disables Continue, even though it is still stored as the
            // address.
            if (destinationAddress.isNotEmpty() && !destinationAddress.isBlank()) {
                viewState.setContinueEnabled(true)
            } else {
                viewState.setContinueEnabled(false)
            }
        }
    }

    fun onPortCheckingRequested(destinationPort: CharSequence?) {
        presenterScope.launch {
            if (destinationPort == null) return@launch
            // Only a purely numeric input is stored; the checker reports validity via the listener.
            if (destinationPort.isNotEmpty() && !destinationPort.isBlank() && TextUtils.isDigitsOnly(destinationPort)) {
                // toIntOrNull keeps an overflowing digit string like "99999999999" from being
                // stored, so the previous port stays.
                destinationPort.toString().toIntOrNull()?.let { wizardData.destinationPortNumber = it }
            }

            // The check runs even for non-numeric input, so the listener can still report it as
            // incorrect.
            portChecker.check(destinationPort)
        }
    }

    /**
     * Only this callback disables Continue; a correct port does not re-enable it.
     */
    override fun onPortNumberIncorrect() {
        presenterScope.launch {
            viewState.setContinueEnabled(false)
        }
    }

    override fun onPortNumberCorrect() {
        presenterScope.launch {
            viewState.showPortNumberCorrect()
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

    fun onContinueButtonPressed() {
        presenterScope.launch {
            viewState.openNextStep(wizardData)
        }
    }

    fun onDataWasChanged() {
        presenterScope.launch {
            viewState.refreshData()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }
}
