/*
 * Gives Moxy a new NewConnectionFlowViewState whenever it asks for the view state of the
 * connection flow presenter.
 */
package com.server.auditor.ssh.client.presenters.connection

import ui.connection.view.NewConnectionFlowViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `NewConnectionFlowPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return NewConnectionFlowViewState()
    }
}
