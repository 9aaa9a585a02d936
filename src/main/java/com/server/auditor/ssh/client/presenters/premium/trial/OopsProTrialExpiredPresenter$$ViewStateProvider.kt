package com.server.auditor.ssh.client.presenters.premium.trial

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.account.view.PlanOverviewExtensionViewState

// Moxy finds this provider by the presenter's class name followed by "$$ViewStateProvider".
class `OopsProTrialExpiredPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns a new PlanOverviewExtensionViewState; Moxy routes the presenter's viewState calls
     * through it.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return PlanOverviewExtensionViewState()
    }
}
