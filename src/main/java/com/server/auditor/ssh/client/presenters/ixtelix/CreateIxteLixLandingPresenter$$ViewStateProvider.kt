/*
 * Supplies Moxy with a new GroupFlowViewState on each getViewState call; that view state queues
 * and replays commands sent to the attached view.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.dashboard.GroupFlowViewState

class `CreateIxteLixLandingPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return GroupFlowViewState()
    }

}
