/*
 * Supplies Moxy with the view state for the share-group presenter: getViewState returns a new
 * SharingViewState on each call.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.dashboard.SharingViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `IxteLixExpiresSomeDaysShareGroupPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return SharingViewState()
    }
}
