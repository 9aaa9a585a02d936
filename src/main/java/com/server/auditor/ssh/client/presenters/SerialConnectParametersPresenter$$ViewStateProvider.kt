/*
 * Gives Moxy a new ConnectParametersViewState to hold and replay view commands for serial
 * connection parameters.
 */
package com.server.auditor.ssh.client.presenters

import app.ui.invite.ConnectParametersViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SerialConnectParametersPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = ConnectParametersViewState()
}
