/*
 * Gives Moxy a new FlowViewState for the groups-shared presenter, which holds the commands sent to
 * its view.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import team.invite.FlowViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `GroupsSuccessfullySharedPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = FlowViewState()

}
