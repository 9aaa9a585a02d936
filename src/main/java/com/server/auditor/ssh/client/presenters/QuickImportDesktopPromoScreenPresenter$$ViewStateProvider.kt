package com.server.auditor.ssh.client.presenters

import app.ui.invite.QuickImportPromoViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider by its generated class name.
class `QuickImportDesktopPromoScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = QuickImportPromoViewState()
}
