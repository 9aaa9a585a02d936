/*
 * Gives Moxy a new SingleSignOnSignInViewState, which records view commands for
 * SingleSignOnSignInPresenter.
 */
package com.server.auditor.ssh.client.presenters.auth.sso

import app.auth.views.SingleSignOnSignInViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SingleSignOnSignInPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = SingleSignOnSignInViewState()

}
