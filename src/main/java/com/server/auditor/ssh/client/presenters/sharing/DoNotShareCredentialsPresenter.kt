/*
 * Drives the screen that declines credential sharing: on first attach it initialises the view, and
 * a share click tells the view to start sharing, both launched in presenterScope.
 */
package com.server.auditor.ssh.client.presenters.sharing

import moxy.MvpPresenter
import moxy.presenterScope
import kotlinx.coroutines.launch
import views.DoNotShareCredentialsView

internal class DoNotShareCredentialsPresenter : MvpPresenter<DoNotShareCredentialsView>() {

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.initView()
        }
    }

    fun onShareButtonClicked() {
        presenterScope.launch {
            viewState.startSharingProcess()
        }
    }
}
