/*
 * Supplies Moxy with a new TeamSetupViewState each time it asks for the view state of
 * TeamSetupRequestPresenter.
 */
package com.server.auditor.ssh.client.presenters.auth

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.auth.views.TeamSetupViewState

class `TeamSetupRequestPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return TeamSetupViewState()
    }
}
