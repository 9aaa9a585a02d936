/*
 * Supplies the view state for CreateDefaultSharedGroupPresenter by returning a new InviteViewState
 * on every request.
 */
package com.server.auditor.ssh.client.presenters.sharing

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import team.invite.InviteViewState

class `CreateDefaultSharedGroupPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return InviteViewState()
    }
}
