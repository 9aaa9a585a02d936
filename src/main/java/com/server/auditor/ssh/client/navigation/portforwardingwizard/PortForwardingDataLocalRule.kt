/*
 * Collects the local rule's port and bind address on the shared port-step screen. User actions go
 * to a Moxy presenter that starts with no wizard data. The presenter answers through the
 * IdCallback methods, and saveLocalRule writes the accepted values into the wizard data before the
 * intermediate host step opens.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import app.portforwarding.navigation.PortAndAddressForLocalRuleDirections
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingDataLocalRulePresenter
import moxy.ktx.moxyPresenter
import u9.IdCallback

/** Local rule, first step: the port this device opens and the address it is bound to. */
class PortForwardingDataLocalRule : PortForwardingPortStep(
    R.string.local_forwarding_title, R.string.pf_wizard_local_port_description, R.string.pf_wizard_local_port_error
), IdCallback {

    /**
     * Unlike the other port steps, this presenter gets no wizard data; the port and address are
     * only joined to it in saveLocalRule.
     */
    private val presenter by moxyPresenter { PortForwardingDataLocalRulePresenter() }

    override fun onBack() = presenter.onBackPressed()
    override fun onPortTyped(port: CharSequence?) = presenter.onPortNumberChanged(port)
    override fun onContinue(port: CharSequence?, bindAddress: CharSequence?) =
        presenter.onContinueButtonPressed(port, bindAddress)

    /**
     * The base step sets up its views itself, so nothing is needed here.
     */
    override fun initViews() = Unit
    override fun showPortForwardingData() = showStep()
    override fun closeScreen() = goBack()
    override fun setContinueButtonEnabled(enabled: Boolean) = setContinueEnabled(enabled)
    override fun showErrorMessage() = showError()
    override fun hideErrorMessage() = hideError()

    override fun saveLocalRule(portNumber: Int, bindAddress: String) {
        // apply sets the fields on the wizard data read from args and returns that same object.
        // The object passed on therefore carries the earlier steps' values plus these two.
        val wizardData = args.wizardData.apply {
            localPortNumber = portNumber
            this.bindAddress = bindAddress
        }
        goTo(PortAndAddressForLocalRuleDirections.toIntermediateHostForLocalRule(wizardData))
    }
}
