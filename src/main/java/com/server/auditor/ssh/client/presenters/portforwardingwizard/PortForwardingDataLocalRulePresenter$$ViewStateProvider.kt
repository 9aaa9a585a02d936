package com.server.auditor.ssh.client.presenters.portforwardingwizard

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import u9.PortForwardingDataLocalRuleViewState

// Name must stay as is: Moxy finds this provider by the presenter's class name.
class `PortForwardingDataLocalRulePresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call returns a new view state, which replays recorded commands to reattached views.
     */
    override fun getViewState(): MvpViewState<out MvpView> = PortForwardingDataLocalRuleViewState()
}
