package com.server.auditor.ssh.client.presenters

import app.account.view.LoginViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by the presenter's class name.
class `MasterPasswordPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * A new LoginViewState per call keeps each presenter's command queue separate.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return LoginViewState()
    }
}
