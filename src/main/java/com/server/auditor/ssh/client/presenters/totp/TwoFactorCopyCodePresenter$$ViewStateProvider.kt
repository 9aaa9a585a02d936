package com.server.auditor.ssh.client.presenters.totp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import totpviews.TwoFactorVerificationViewState

// Moxy finds the view state provider of a presenter by this class name.
open class `TwoFactorCopyCodePresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call builds a new view state, so presenters never share command history.
     */
    override fun getViewState(): MvpViewState<out MvpView> =
        TwoFactorVerificationViewState()
}
