/*
 * Hands Moxy a new TeamGroupViewState each time it asks for the view state of the multiple-group
 * sharing presenter.
 */
package com.server.auditor.ssh.client.presenters.sharing

import team.invite.TeamGroupViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MultipleGroupSharingProcessPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return TeamGroupViewState()
    }
}
