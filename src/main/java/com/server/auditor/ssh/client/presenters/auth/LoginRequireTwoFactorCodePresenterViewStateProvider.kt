/*
 * Gives Moxy the view state for LoginRequireTwoFactorCodePresenter by returning a new
 * SignInViewState, which relays commands to SignInView.
 */
package com.server.auditor.ssh.client.presenters.auth

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.auth.views.SignInViewState

class `LoginRequireTwoFactorCodePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return SignInViewState()
    }
}
