package com.server.auditor.ssh.client.presenters

import app.mvp.PurchaseProPlanOverviewViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider by its generated class name.
class `PurchaseProPlanOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Moxy replays this presenter's view commands through the state returned here.
        return PurchaseProPlanOverviewViewState()
    }
}
