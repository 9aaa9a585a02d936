package com.server.auditor.ssh.client.presenters.ixtelix

import app.ui.invite.InviteViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the view state that records and replays the invite screen's commands.
 */
class `InviteColleaguesAbstractPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return InviteViewState()
    }
}
