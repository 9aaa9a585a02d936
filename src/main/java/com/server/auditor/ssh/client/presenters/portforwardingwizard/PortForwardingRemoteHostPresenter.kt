/*
 * Runs the host step of a remote port-forwarding rule. The host selector reports its result as a
 * Bundle. The chosen id is stored in the wizard data's intermediateHostId, and the wizard then
 * moves to the remote rule data screen with that shared object.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import android.os.Bundle
import app.portforwarding.navigation.PortForwardingAnalytics
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.PortForwardingRemoteHostView

/** Host step of a remote rule: the picked host is the one whose server opens the rule's port. */
class PortForwardingRemoteHostPresenter(
    private val wizardData: PortForwardingWizardData
) : MvpPresenter<PortForwardingRemoteHostView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Logged only on the first attach, not when a recreated view re-attaches to this
        // presenter.
        PortForwardingAnalytics.Companion.trackSelectHostRemote()
        viewState.initView()
    }

    fun onSelectHostClick() {
        presenterScope.launch { viewState.showHostSelector() }
    }

    fun onSelectedHostResultListener(bundle: Bundle) {
        presenterScope.launch {
            // A Bundle without "selectedHostId" yields 0 here. The field must be set before the
            // next screen gets wizardData, since that screen reads it from the same object.
            wizardData.intermediateHostId = bundle.getLong("selectedHostId")
            viewState.showRemoteRuleDataScreen(wizardData)
        }
    }

    fun onBackPressed() {
        presenterScope.launch { viewState.showPreviousScreen() }
    }
}
