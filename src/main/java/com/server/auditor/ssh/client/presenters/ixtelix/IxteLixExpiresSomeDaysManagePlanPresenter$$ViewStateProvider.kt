/*
 * Supplies Moxy with a MembersViewState as the view state for
 * IxteLixExpiresSomeDaysManagePlanPresenter.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.dashboard.MembersViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `IxteLixExpiresSomeDaysManagePlanPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = MembersViewState()
}
