package com.server.auditor.ssh.client.presenters.ixtelix

import app.dashboard.CreateIxteLixChooseGroupViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CreateIxteLixChooseGroupPresenter$$ViewStateProvider` :
                                                            ViewStateProvider() {
    /**
     * Each call builds a new CreateIxteLixChooseGroupViewState, so no presenter instances share one.
     */
    override fun getViewState(): MvpViewState<out MvpView> = CreateIxteLixChooseGroupViewState()
}
