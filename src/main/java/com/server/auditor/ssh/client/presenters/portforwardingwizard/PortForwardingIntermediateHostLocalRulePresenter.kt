/*
 * Handles the local-rule step that picks an intermediate host. It tracks the step on first attach
 * and opens the host selector on request. It then passes the returned host id on to the
 * destination selector.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import app.portforwarding.navigation.PortForwardingAnalytics
import android.os.Bundle
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.PortForwardingIntermediateHostLocalRuleView

class PortForwardingIntermediateHostLocalRulePresenter : MvpPresenter<PortForwardingIntermediateHostLocalRuleView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        PortForwardingAnalytics.Companion.trackSelectHostLocal()
        viewState.initView()
    }

    fun onSelectHostButtonPressed() {
        presenterScope.launch {
            viewState.showHostSelectorScreen()
        }
    }

    fun handleSelectedHostData(bundle: Bundle) {
        presenterScope.launch {
            // Bundle.getLong returns 0 when the key is absent, so a bundle without this key opens
            // the destination selector with id 0.
            val id = bundle.getLong("selectedHostId")
            viewState.showDestinationSelectorScreen(id)
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.showPreviousScreen()
        }
    }
}
