/*
 * Collects where the host sends a local rule's forwarded connections, using the shared
 * destination-step screen. Address and port edits are passed to a presenter that checks them, and
 * the presenter answers through the view methods, which map onto the base step's helpers. Continue
 * leads to the label step with the presenter's wizard data.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import app.portforwarding.navigation.DestinationHostForLocalRuleDirections
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingDestinationHostLocalRulePresenter
import moxy.ktx.moxyPresenter
import views.PortForwardingDestinationHostLocalRuleView

/** Local rule, after its host: where the host sends the forwarded connections. */
class PortForwardingDestinationHostLocalRule :
    PortForwardingDestinationStep(R.string.local_forwarding_title, R.string.pf_wizard_local_destination_description),
    PortForwardingDestinationHostLocalRuleView {

    /**
     * The presenter starts from the data the earlier steps put in the navigation args.
     */
    private val presenter by moxyPresenter { PortForwardingDestinationHostLocalRulePresenter(args.wizardData) }

    override fun onBack() = presenter.onBackPressed()
    override fun onAddressTyped(address: CharSequence?) = presenter.onAddressCheckingRequested(address)
    override fun onPortTyped(port: CharSequence?) = presenter.onPortCheckingRequested(port)
    override fun onContinue() = presenter.onContinueButtonPressed()

    override fun initView() = showStep()
    override fun setContinueEnabled(enabled: Boolean) = enableContinue(enabled)
    override fun showPortNumberCorrect() = portAccepted()
    override fun showErrorMessage() = showError()
    override fun hideErrorMessage() = hideError()
    /**
     * The base step checks the typed fields again when the presenter reports that the data
     * changed.
     */
    override fun refreshData() = recheck()
    override fun navigateBack() = goBack()
    override fun openNextStep(wizardData: PortForwardingWizardData) =
        goTo(DestinationHostForLocalRuleDirections.toLabelForRule(wizardData))
}
