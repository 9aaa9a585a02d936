/*
 * Supplies Moxy's view state by constructing a new BucketsListAdapter each time getViewState is
 * called.
 */
package com.server.auditor.ssh.client.presenters.portforwardingwizard

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.BucketsListAdapter

class `PortForwardingCreateRulePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        val viewState = BucketsListAdapter()
        return viewState
    }
}
