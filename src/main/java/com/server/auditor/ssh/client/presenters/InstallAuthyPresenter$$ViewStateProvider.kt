package com.server.auditor.ssh.client.presenters

import app.account.view.InstallAuthyViewStateProvider
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by the presenter's class name.
class `InstallAuthyPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Returns a new view state on each call, so queued commands are never shared between
     * presenters.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return InstallAuthyViewStateProvider()
    }
}
