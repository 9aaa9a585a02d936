/*
 * Gives Moxy a new TeamNameViewState, which records TeamNameView commands and replays them to
 * attached views.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.dashboard.TeamNameViewState

class `CreateIxteLixCompanyDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return TeamNameViewState()
    }
}
