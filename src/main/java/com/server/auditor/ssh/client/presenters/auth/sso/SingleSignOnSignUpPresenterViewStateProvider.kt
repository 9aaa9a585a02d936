package com.server.auditor.ssh.client.presenters.auth.sso

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.auth.views.PasswordViewState

// Moxy finds this class by the presenter's name plus "$$ViewStateProvider".
open class `SingleSignOnSignUpPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * The sign-up presenter's view state is PasswordViewState, not one named after the presenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return PasswordViewState()
    }
}
