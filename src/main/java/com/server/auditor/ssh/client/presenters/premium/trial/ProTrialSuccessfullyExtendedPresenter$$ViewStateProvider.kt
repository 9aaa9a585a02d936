package com.server.auditor.ssh.client.presenters.premium.trial

import app.account.view.ProTrialSuccessfullyExtendedViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider by its generated class name.
class `ProTrialSuccessfullyExtendedPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ProTrialSuccessfullyExtendedViewState()
}
