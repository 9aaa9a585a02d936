/*
 * Collects the address and port this device sends a remote rule's connections to, using the shared
 * destination-step screen. Field edits go to a presenter built from the wizard data, and its
 * answers come back through the view methods, which map onto the base step's helpers.
 * navigateToNextStep opens the label step with the completed wizard data.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import app.portforwarding.navigation.DestinationHostForRemoteRuleDirections
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingDestinationHostRemoteRulePresenter
import moxy.ktx.moxyPresenter
import views.PortForwardingDestinationHostRemoteRuleView

/** Remote rule, last port step: where this device sends the connections the host's port takes. */
class PortForwardingDestinationHostRemoteRule :
    PortForwardingDestinationStep(R.string.remote_forwarding_title, R.string.pf_wizard_remote_destination_description),
    PortForwardingDestinationHostRemoteRuleView {

    /**
     * The presenter starts from the data the earlier steps put in the navigation args.
     */
    private val presenter by moxyPresenter { PortForwardingDestinationHostRemoteRulePresenter(args.wizardData) }

    override fun onBack() = presenter.onBackPressed()
    override fun onAddressTyped(address: CharSequence?) = presenter.onAddressCheckingRequested(address)
    override fun onPortTyped(port: CharSequence?) = presenter.onPortCheckingRequested(port)
    override fun onContinue() = presenter.onContinueButtonPressed()

    override fun initView() = showStep()
    override fun updateContinueButtonState(enabled: Boolean) = enableContinue(enabled)
    override fun handlePortNumberCorrect() = portAccepted()
    override fun showErrorMessage() = showError()
    override fun hideErrorMessage() = hideError()
    /**
     * The base step checks the typed fields again when the presenter reports that the data
     * changed.
     */
    override fun handleDataChanged() = recheck()
    override fun navigateBack() = goBack()
    override fun navigateToNextStep(wizardData: PortForwardingWizardData) =
        goTo(DestinationHostForRemoteRuleDirections.toLabelForRule(wizardData))
}
