/*
 * Hands Moxy a new MembersViewState on each getViewState call; that state records view commands
 * and replays them.
 */
package com.server.auditor.ssh.client.presenters.sharing

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import team.invite.MembersViewState

class `ManyGroupsSharedMembersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return MembersViewState()
    }
}
