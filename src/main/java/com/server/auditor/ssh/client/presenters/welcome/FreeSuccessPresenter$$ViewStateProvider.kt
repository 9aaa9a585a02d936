package com.server.auditor.ssh.client.presenters.welcome

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.FreeSuccessViewState

// Moxy finds the view state provider of a presenter by this class name.
open class `FreeSuccessPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call returns a fresh view state, so no queued commands leak between presenters.
     */
    override fun getViewState(): MvpViewState<out MvpView> = FreeSuccessViewState()

}
