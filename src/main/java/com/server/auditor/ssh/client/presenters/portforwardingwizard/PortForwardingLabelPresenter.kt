/*
 * Shows the label step of the wizard and checks the typed label. On first attach,
 * portForwardingType picks both the analytics event and the pair of titles: 0 is local, 1 is
 * remote and 2 is dynamic. Label checks report validity to the view, and Done finishes the wizard.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import app.portforwarding.navigation.PortForwardingAnalytics
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.PortForwardingLabelView

class PortForwardingLabelPresenter(private val wizardData: PortForwardingWizardData) : MvpPresenter<PortForwardingLabelView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // A value other than 0, 1 or 2 matches no branch, so no event is tracked and no titles are
        // shown.
        when (wizardData.portForwardingType) {
            0 -> {
                PortForwardingAnalytics.Companion.trackLabelLocal()
                viewState.showTitles(R.string.local_forwarding_title, R.string.port_forwarding_default_local_title)
            }
            1 -> {
                PortForwardingAnalytics.Companion.trackLabelRemote()
                viewState.showTitles(R.string.remote_forwarding_title, R.string.port_forwarding_default_remote_title)
            }
            2 -> {
                PortForwardingAnalytics.Companion.trackLabelDynamic()
                viewState.showTitles(R.string.dynamic_forwarding_title, R.string.port_forwarding_default_dynamic_title)
            }
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }

    fun onLabelCheckRequested(text: CharSequence?) {
        presenterScope.launch {
            // Null text sends nothing, so the view keeps its previous validity.
            if (text != null) {
                // Whitespace-only text is invalid. For example, "   " gives false, while " a "
                // gives true.
                if (text.isEmpty() || text.isBlank()) {
                    viewState.setLabelValid(false)
                } else {
                    viewState.setLabelValid(true)
                }
            }
        }
    }

    fun onDoneButtonPressed() {
        presenterScope.launch {
            viewState.finishWizard()
        }
    }

}
