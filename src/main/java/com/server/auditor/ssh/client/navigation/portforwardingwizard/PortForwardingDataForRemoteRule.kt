/*
 * Collects the remote rule's port and bind address. The port-step base screen gets this rule's
 * title, description and error strings, and each user action is forwarded to a Moxy presenter
 * built from args.wizardData. The presenter answers through the view methods, which map onto the
 * base step's helpers, and openNextScreen goes on to the destination step with the updated data.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import app.portforwarding.navigation.PortAndAddressForRemoteRuleDirections
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingDataForRemoteRulePresenter
import moxy.ktx.moxyPresenter
import u9.PortForwardingDataForRemoteRuleView

/** Remote rule, after its host: the port the host's server opens and the address it is bound to. */
class PortForwardingDataForRemoteRule : PortForwardingPortStep(
    R.string.remote_forwarding_title, R.string.pf_wizard_remote_port_description, R.string.pf_wizard_remote_port_error
), PortForwardingDataForRemoteRuleView {

    /**
     * The presenter is built from the wizard data carried in this screen's navigation args.
     */
    private val presenter by moxyPresenter { PortForwardingDataForRemoteRulePresenter(args.wizardData) }

    override fun onBack() = presenter.onBackPressed()
    override fun onPortTyped(port: CharSequence?) = presenter.onPortNumberChanged(port)
    override fun onContinue(port: CharSequence?, bindAddress: CharSequence?) =
        presenter.onContinueButtonPressed(port, bindAddress)

    override fun showInitialData() = showStep()
    override fun closeScreen() = goBack()
    override fun setContinueButtonEnabled(enabled: Boolean) = setContinueEnabled(enabled)
    override fun showErrorMessage() = showError()
    override fun hideErrorMessage() = hideError()
    /**
     * The data the presenter returns is handed on to the destination step.
     */
    override fun openNextScreen(wizardData: PortForwardingWizardData) =
        goTo(PortAndAddressForRemoteRuleDirections.toDestinationHostForRemoteRule(wizardData))
}
