/*
 * Runs the host step of a dynamic port-forwarding rule in the wizard. The first attach logs the
 * step and sets up the view. The host selector returns its choice in a Bundle, which is copied
 * into the shared wizard data. The label screen then receives that same object.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import android.os.Bundle
import app.portforwarding.navigation.PortForwardingAnalytics
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import u9.PortForwardingDynamicRuleView

/** Host step of a dynamic rule: the picked host's server makes the connections the proxy asks for. */
class PortForwardingDynamicRuleIntermediateHostPresenter(
    private val wizardData: PortForwardingWizardData
) : MvpPresenter<PortForwardingDynamicRuleView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Moxy calls onFirstViewAttach once per presenter, so re-attaching the view after a
        // configuration change does not log this step again.
        PortForwardingAnalytics.Companion.trackSelectHostDynamic()
        viewState.initView()
    }

    fun onNextPressed() {
        presenterScope.launch { viewState.showHostSelectorScreen() }
    }

    fun onHostSelected(bundle: Bundle) {
        presenterScope.launch {
            // Bundle.getLong returns 0 when "selectedHostId" is absent, so a missing result stores
            // host id 0. The id is written before showLabelScreen because that screen receives
            // this same wizardData object.
            wizardData.intermediateHostId = bundle.getLong("selectedHostId")
            viewState.showLabelScreen(wizardData)
        }
    }

    fun onBackPressed() {
        presenterScope.launch { viewState.showPreviousScreen() }
    }
}
