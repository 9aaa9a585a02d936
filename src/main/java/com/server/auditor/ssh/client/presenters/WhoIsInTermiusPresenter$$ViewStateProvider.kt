package com.server.auditor.ssh.client.presenters

import app.ui.invite.WhoIsInTermiusViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves the provider by the presenter's class name plus "$$ViewStateProvider".
class `WhoIsInTermiusPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Returns a new WhoIsInTermiusViewState on every call. Nothing is cached here.
     */
    override fun getViewState(): MvpViewState<out MvpView> = WhoIsInTermiusViewState()
}
