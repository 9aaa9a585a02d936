package com.server.auditor.ssh.client.presenters.welcome

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.auth.views.ResultViewState

// Moxy finds the view state provider of a presenter by this class name.
open class `ProTrialAccountSuccessfullyRegisteredPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * A new ResultViewState is created per call, so each presenter keeps its own command queue.
     */
    override fun getViewState(): MvpViewState<out MvpView> = ResultViewState()
}
