/*
 * Supplies the Moxy view state for the extension-rejected presenter: always a new
 * PurchaseTeamViewState instance.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.dashboard.PurchaseTeamViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `IxteLixExtensionRejectedPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?> {
        return PurchaseTeamViewState()
    }
}
