/*
 * Gives Moxy a new DebugPanelViewState whenever the debug panel presenter asks for a view state.
 */
package com.server.auditor.ssh.client.debug

import app.debug.ui.DebugPanelViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DebugPanelPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = DebugPanelViewState()
}
