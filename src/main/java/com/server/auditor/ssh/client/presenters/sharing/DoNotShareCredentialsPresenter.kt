package com.server.auditor.ssh.client.presenters.sharing

import moxy.MvpPresenter
import moxy.presenterScope
import kotlinx.coroutines.launch
import credentials.DoNotShareCredentialsView

/**
 * View calls go through Moxy's viewState, which keeps commands for a view that attaches later.
 */
internal class DoNotShareCredentialsPresenter : MvpPresenter<DoNotShareCredentialsView>() {

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.initViews()
        }
    }

    fun onShareButtonClicked() {
        presenterScope.launch {
            viewState.navigateToSharing()
        }
    }
}
