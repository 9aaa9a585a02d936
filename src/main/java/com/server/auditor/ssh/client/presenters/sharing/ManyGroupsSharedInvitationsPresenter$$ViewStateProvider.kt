/*
 * Gives Moxy a new InviteSeatsViewState on each getViewState call, the state that queues and
 * replays view commands.
 */
package com.server.auditor.ssh.client.presenters.sharing

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import team.invite.InviteSeatsViewState

class `ManyGroupsSharedInvitationsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return InviteSeatsViewState()
    }
}
