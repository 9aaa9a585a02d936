package com.server.auditor.ssh.client.presenters.premium.trial

import app.account.view.PreviewProTrialExpiredViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PreviewProTrialExpiredPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Gives Moxy a PreviewProTrialExpiredViewState as this presenter's view state.
     */
    override fun getViewState(): MvpViewState<out MvpView> = PreviewProTrialExpiredViewState()
}
