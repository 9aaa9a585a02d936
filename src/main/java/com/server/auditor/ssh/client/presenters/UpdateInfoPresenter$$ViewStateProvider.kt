package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.account.view.UpdateInfoViewState

// Moxy looks this class up by its name, so the name must stay as it is.
class `UpdateInfoPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * The presenter's viewState calls go to the object returned here.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return UpdateInfoViewState()
    }
}
