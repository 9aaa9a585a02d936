/*
 * Supplies Moxy with a FinishFlowViewState as the view state for
 * IxteLixExpiresInviteColleaguesPresenter.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.dashboard.FinishFlowViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `IxteLixExpiresInviteColleaguesPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = FinishFlowViewState()
}
