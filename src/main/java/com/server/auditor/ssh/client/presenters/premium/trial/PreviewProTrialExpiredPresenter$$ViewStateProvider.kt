package com.server.auditor.ssh.client.presenters.premium.trial

import app.account.view.SubscriptionViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PreviewProTrialExpiredPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Gives Moxy a SubscriptionViewState as this presenter's view state.
     */
    override fun getViewState(): MvpViewState<out MvpView> = SubscriptionViewState()
}
