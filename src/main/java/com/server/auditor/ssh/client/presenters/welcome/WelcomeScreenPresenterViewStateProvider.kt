package com.server.auditor.ssh.client.presenters.welcome

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.welcome.WelcomeViewState

class `WelcomeScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Gives Moxy a WelcomeViewState as this presenter's view state.
     */
    override fun getViewState(): MvpViewState<out MvpView> = WelcomeViewState()
}
