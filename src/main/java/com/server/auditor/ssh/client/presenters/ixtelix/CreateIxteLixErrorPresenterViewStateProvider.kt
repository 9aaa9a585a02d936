/*
 * Gives Moxy a new TrialErrorViewState, which records TrialErrorView commands and replays them to
 * attached views.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.dashboard.TrialErrorViewState

class `CreateIxteLixErrorPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return TrialErrorViewState()
    }
}
