/*
 * First port step of a dynamic rule. It is a PortForwardingPortStep whose presenter, built from
 * the wizard data in the navigation arguments, checks the typed port and answers through
 * PortForwardingWizardView. Each of those answers is mapped onto a helper of the base class. When
 * Continue hands over the port and bind address and the presenter accepts them, proceedToNextStep
 * navigates to the intermediate host step with the updated wizard data.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import app.portforwarding.navigation.LocalPortForDynamicRuleDirections
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.portforwardingwizard.PortForwardingDynamicRuleLocalPortPresenter
import moxy.ktx.moxyPresenter
import wizardviews.PortForwardingWizardView

/** Dynamic rule, first step: the port of the SOCKS proxy on this device and its bind address. */
class PortForwardingDynamicRuleLocalPort : PortForwardingPortStep(
    R.string.dynamic_forwarding_title, R.string.pf_wizard_dynamic_port_description, R.string.pf_wizard_local_port_error
), PortForwardingWizardView {

    /**
     * Built lazily, so args is read only when the presenter is first needed, once the fragment has
     * its arguments.
     */
    private val presenter by moxyPresenter { PortForwardingDynamicRuleLocalPortPresenter(args.wizardData) }

    override fun onBack() = presenter.onBackPressed()
    override fun onPortTyped(port: CharSequence?) = presenter.onPortNumberChanged(port)
    override fun onContinue(port: CharSequence?, bindAddress: CharSequence?) =
        presenter.onContinueButtonPressed(port, bindAddress)

    override fun initView() = showStep()
    override fun close() = goBack()
    /**
     * Only the port's validity drives Continue; the bind address reaches the presenter only at
     * Continue.
     */
    override fun setPortNumberValid(valid: Boolean) = setContinueEnabled(valid)
    override fun showErrorMessage() = showError()
    override fun hideErrorMessage() = hideError()
    override fun proceedToNextStep(wizardData: PortForwardingWizardData) =
        goTo(LocalPortForDynamicRuleDirections.toIntermediateHostForDynamicRule(wizardData))
}
