package com.server.auditor.ssh.client.presenters.auth

import app.auth.views.PasswordSetupViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name followed by "$$ViewStateProvider".
class `RegistrationPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Registration uses PasswordSetupViewState; each call returns a new instance.
     */
    override fun getViewState(): MvpViewState<out MvpView> = PasswordSetupViewState()
}
