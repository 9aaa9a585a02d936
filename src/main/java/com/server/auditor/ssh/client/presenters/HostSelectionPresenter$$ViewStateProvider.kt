/*
 * Supplies Moxy with a new HostsViewState to hold view commands for host selection.
 */
package com.server.auditor.ssh.client.presenters

import app.account.view.HostsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `HostSelectionPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = HostsViewState()
}
