package com.server.auditor.ssh.client.presenters.auth

import app.auth.views.SignInViewState2
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by the presenter's class name.
class `LoginRequireTwoFactorCodePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return SignInViewState2()
    }
}
