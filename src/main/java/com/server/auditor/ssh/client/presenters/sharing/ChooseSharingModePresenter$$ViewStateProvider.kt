package com.server.auditor.ssh.client.presenters.sharing

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.ChooseSharingModeViewState

// Moxy resolves this provider by its generated class name.
class `ChooseSharingModePresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call returns a new view state, which relays presenter commands to attached views.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return ChooseSharingModeViewState()
    }
}
