/*
 * Moxy looks this class up by the presenter's name plus "$$ViewStateProvider" and uses the view
 * state it returns to record and replay the presenter's view commands.
 */
package com.server.auditor.ssh.client.presenters.totp

import app.account.view.RequireTwoFactorAuthPasswordViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Each call builds a new RequireTwoFactorAuthPasswordViewState.
 */
class `RequireTwoFactorAuthPasswordPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return RequireTwoFactorAuthPasswordViewState()
    }
}
