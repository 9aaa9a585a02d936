/*
 * Lets Moxy create the DashboardViewState through which this presenter's commands reach its view.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.dashboard.DashboardViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `IxteLixRequestExtensionPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // A new instance is built each time it is asked for.
        return DashboardViewState()
    }
}
