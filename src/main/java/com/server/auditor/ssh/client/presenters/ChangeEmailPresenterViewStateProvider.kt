package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import view.ChangeEmailViewState

/**
 * Moxy finds this provider by its class name. Each call returns a new ChangeEmailViewState.
 */
class `ChangeEmailPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ChangeEmailViewState()
    }
}
