package com.server.auditor.ssh.client.presenters.welcome

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.welcome.SlidesViewState

class `WelcomeScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Gives Moxy a SlidesViewState as this presenter's view state.
     */
    override fun getViewState(): MvpViewState<out MvpView> = SlidesViewState()
}
