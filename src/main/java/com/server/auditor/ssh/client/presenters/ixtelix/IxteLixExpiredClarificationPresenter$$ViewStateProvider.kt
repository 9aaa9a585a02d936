/*
 * Lets Moxy create the TeamPlanViewState that holds this presenter's view commands.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.dashboard.TeamPlanViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Open, so a subclass can return a different view state.
 */
open class `IxteLixExpiredClarificationPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return TeamPlanViewState()
    }
}
