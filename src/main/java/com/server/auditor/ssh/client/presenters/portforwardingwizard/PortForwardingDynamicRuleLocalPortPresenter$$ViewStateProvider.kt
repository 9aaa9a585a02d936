/*
 * Supplies Moxy with a new PortForwardingWizardViewState each time it asks for this presenter's
 * view state.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import wizardviews.PortForwardingWizardViewState

class `PortForwardingDynamicRuleLocalPortPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return PortForwardingWizardViewState()
    }
}
