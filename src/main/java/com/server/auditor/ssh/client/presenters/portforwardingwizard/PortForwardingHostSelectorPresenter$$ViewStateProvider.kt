/*
 * Lets Moxy build the HostSelectorViewState that records this presenter's view commands for
 * replay.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.HostSelectorViewState

class `PortForwardingHostSelectorPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns a new instance on each call.
     */
    override fun getViewState(): MvpViewState<out MvpView> = HostSelectorViewState()
}
