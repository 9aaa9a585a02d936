/*
 * Supplies Moxy with a new ThrottlingFlowViewState on each getViewState call, used to queue and
 * replay view commands.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.dashboard.ThrottlingFlowViewState

class `CreateIxteLixLoadingPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return ThrottlingFlowViewState()
    }

}
