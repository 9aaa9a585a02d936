/*
 * Gives Moxy a new TwoFactorAuthViewState on each call, to serve as the view state for
 * DisableTwoFactorAuthPresenter.
 */
package com.server.auditor.ssh.client.presenters.totp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.account.view.TwoFactorAuthViewState

open class `DisableTwoFactorAuthPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return TwoFactorAuthViewState()
    }
}
