package com.server.auditor.ssh.client.presenters.ixtelix

import app.dashboard.CompanyGroupViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CreateIxteLixChooseGroupPresenter$$ViewStateProvider` :
                                                            ViewStateProvider() {
    /**
     * Each call builds a new CompanyGroupViewState, so no presenter instances share one.
     */
    override fun getViewState(): MvpViewState<out MvpView> = CompanyGroupViewState()
}
