package com.server.auditor.ssh.client.presenters

import app.account.view.SftpConnectionSelectionViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name followed by "$$ViewStateProvider".
class `SftpConnectionSelectionPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = SftpConnectionSelectionViewState()
}
