/*
 * Supplies the CreateIxteLixSuccessViewState that Moxy uses to queue the success presenter's
 * commands and replay them to reattached views.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.dashboard.CreateIxteLixSuccessViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CreateIxteLixSuccessPresenter$$ViewStateProvider` :
    ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return CreateIxteLixSuccessViewState()
    }
}
