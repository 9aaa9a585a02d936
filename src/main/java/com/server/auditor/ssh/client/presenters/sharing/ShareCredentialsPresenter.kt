/*
 * Forwards view events to the credentials sharing view: the first attach initializes it, and a
 * share button click starts the sharing process.
 */
package com.server.auditor.ssh.client.presenters.sharing

import views.ShareCredentialsView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class ShareCredentialsPresenter : MvpPresenter<ShareCredentialsView>() {

    fun onShareButtonClicked() {
        presenterScope.launch { viewState.startSharingProcess() }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch { viewState.initView() }
    }
}
