/*
 * Returns a new MultikeyUnavailableInfoViewState whenever Moxy requests one, a state that queues
 * view commands and replays them.
 */
package com.server.auditor.ssh.client.presenters.sharing

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.MultikeyUnavailableInfoViewState

class `MultikeyUnavailablePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return MultikeyUnavailableInfoViewState()
    }
}
