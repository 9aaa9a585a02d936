package com.server.auditor.ssh.client.presenters.sharing

import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.UseMultikeyView

class UseMultikeyPresenter : MvpPresenter<UseMultikeyView>() {

    fun onShareButtonClicked() {
        presenterScope.launch {
            viewState.showShareConfirmation()
        }
    }

    /**
     * Runs only on the first attach, so reattaching does not reset the state.
     */
    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.showInitialState()
        }
    }
}
