package com.server.auditor.ssh.client.presenters.ixtelix

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.dashboard.CreateIxteLixInviteColleaguesViewState

/**
 * Gives Moxy a fresh CreateIxteLixInviteColleaguesViewState that records and replays this presenter's view commands.
 */
class `CreateIxteLixInviteColleaguesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return CreateIxteLixInviteColleaguesViewState()
    }
}
