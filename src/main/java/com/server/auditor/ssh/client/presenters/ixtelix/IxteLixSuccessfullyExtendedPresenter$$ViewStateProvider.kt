/*
 * Supplies Moxy with the view state for the extended-trial presenter: getViewState returns a new
 * InviteFlowViewState on each call.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.dashboard.InviteFlowViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `IxteLixSuccessfullyExtendedPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return InviteFlowViewState()
    }
}
