/*
 * Gives Moxy the view state for this presenter: a new TeamSignUpViewState that holds and replays
 * view commands.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.dashboard.TeamSignUpViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CreateIxteLixAccountPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return TeamSignUpViewState()
    }
}
