package com.server.auditor.ssh.client.presenters.totp

import app.account.view.TwoFactorStatusViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Each call builds a new TwoFactorStatusViewState.
 */
class `RequireTwoFactorAuthPasswordPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return TwoFactorStatusViewState()
    }
}
