package com.server.auditor.ssh.client.presenters.portforwardingwizard

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.PortForwardingTypeSelectorViewState

// Moxy locates this provider by the presenter's class name plus "$$ViewStateProvider".
class `PortForwardingTypeSelectorPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Builds a new view state on every call rather than reusing one.
     */
    override fun getViewState(): MvpViewState<out MvpView> = PortForwardingTypeSelectorViewState()
}
