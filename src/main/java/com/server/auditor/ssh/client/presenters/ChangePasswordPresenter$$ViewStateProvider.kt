package com.server.auditor.ssh.client.presenters

import app.account.view.ChangePassphraseViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy a ChangePassphraseViewState to hold commands for the change-password screen.
 */
class `ChangePasswordPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ChangePassphraseViewState()
}
