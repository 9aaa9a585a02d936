/*
 * Supplies the view state for DoNotShareCredentialsPresenter by returning a new
 * DoNotShareCredentialsViewState on every request.
 */
package com.server.auditor.ssh.client.presenters.sharing

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.DoNotShareCredentialsViewState

class `DoNotShareCredentialsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = DoNotShareCredentialsViewState()
}
