/*
 * Supplies Moxy with a new PortForwardingDataForRemoteRuleViewState each time a view state is
 * requested for the remote-rule data presenter.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import u9.PortForwardingDataForRemoteRuleViewState

open class `PortForwardingDataForRemoteRulePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PortForwardingDataForRemoteRuleViewState()
}
