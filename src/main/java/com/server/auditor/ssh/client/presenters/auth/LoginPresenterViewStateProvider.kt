package com.server.auditor.ssh.client.presenters.auth

import app.auth.views.LoginViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name followed by "$$ViewStateProvider".
class `LoginPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call returns a new LoginViewState instance; none is cached here.
     */
    override fun getViewState(): MvpViewState<out MvpView> = LoginViewState()
}
